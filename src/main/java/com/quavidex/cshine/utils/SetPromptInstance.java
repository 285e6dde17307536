/*
 * Turns the agreement prompt string into text with two tappable, colored links: one opens the user
 * agreement and the other the privacy policy, both in PrivacyAgreementActivity. setPrompt finds
 * each link phrase inside the prompt and attaches a click span and a color span over the same
 * range. It then sets the text view's movement method. The two inner span classes read the outer
 * context at click time to build the activity's title and address.
 */
package com.quavidex.cshine.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavidex.cshine.R;
import com.quavidex.cshine.activity.PrivacyAgreementActivity;

public class SetPromptInstance {
    /**
     * Kept for the lifetime of this object and read again by both spans whenever a link is tapped.
     */
    private Context mContext;

    public SetPromptInstance(Context context) {
        this.mContext = context;
    }

    public void setPrompt(TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder(mContext.getString(R.string.please_read_and_agree));

        // Both phrases must occur inside the prompt string in the current locale; if one is
        // missing, indexOf returns -1 and setSpan throws for the negative start.
        int indexUser = mContext.getString(R.string.please_read_and_agree).indexOf(mContext.getString(R.string.index_user));
        int indexPrivacy = mContext.getString(R.string.please_read_and_agree).indexOf(mContext.getString(R.string.index_privacy));

        // The listener is null here, so a tap only starts the agreement screen.
        ClickableSpan clickableSpan0 = new ClickableUser(null);
        builder.setSpan(clickableSpan0, indexUser, indexUser + mContext.getString(R.string.index_user).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan color0 = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_10b8f0));
        builder.setSpan(color0, indexUser, indexUser + mContext.getString(R.string.index_user).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan1 = new ClickablePrivacy(null);
        builder.setSpan(clickableSpan1, indexPrivacy, indexPrivacy + mContext.getString(R.string.index_privacy).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan color1 = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_10b8f0));
        builder.setSpan(color1, indexPrivacy, indexPrivacy + mContext.getString(R.string.index_privacy).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(builder);
        // 必须要设置，不然无法响应点击事件
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    class ClickableUser extends ClickableSpan {
        private final View.OnClickListener mListener;

        public ClickableUser(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View widget) {
            if (mListener != null) {
                mListener.onClick(widget);
            }
            PrivacyAgreementActivity.startActivity(mContext, mContext.getString(R.string.user_agreement), mContext.getString(R.string.url_user));
        }

        /**
         * Sets only the color and skips the base class, so the default link underline is not
         * drawn.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mContext.getResources().getColor(R.color.color_10b8f0));
        }
    }

    class ClickablePrivacy extends ClickableSpan {
        private final View.OnClickListener mListener;

        public ClickablePrivacy(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View widget) {
            if (mListener != null) {
                mListener.onClick(widget);
            }
            // Same flow as ClickableUser, but with the privacy title and address resources.
            PrivacyAgreementActivity.startActivity(mContext, mContext.getString(R.string.privacy_policy), mContext.getString(R.string.url_privacy));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mContext.getResources().getColor(R.color.color_10b8f0));
        }
    }
}
