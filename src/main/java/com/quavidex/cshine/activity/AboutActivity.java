/*
 * Shows the about screen with a title, the app version and a "new" marker, and sends taps on its
 * rows to other screens or a browser. The marker is shown only when the application singleton
 * holds a non-empty download URL. Taps on the back area, the two agreement rows and the version
 * row all go through onViewClicked. The version row does something only when that URL is
 * non-empty: it opens the URL itself when Constants.LANG_ZH is true, and a fixed store listing
 * otherwise.
 */
package com.quavidex.cshine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.cshine.R;
import com.quavidex.cshine.SLSApplication;
import com.quavidex.cshine.utils.AppUtils;
import com.quavidex.cshine.utils.Constants;

public class AboutActivity extends BaseActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.lay_root)
    LinearLayout layRoot;
    @BindView(R.id.tv_new)
    TextView mTvNew;

    /**
     * Builds an explicit intent with no extras, so this screen reads nothing from its launch
     * intent.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(layRoot, false);
        initUI();
    }


    private void initUI() {
        tvTitle.setText(R.string.about);

        // AppUtils.getVersion supplies the text shown, so the format comes from there.
        tvVersion.setText(AppUtils.getVersion());

        // The marker's visibility is decided once, at creation, so a URL set later is not
        // reflected until the screen is created again.
        if (TextUtils.isEmpty(SLSApplication.getInstance().getApkUrl())) {
            mTvNew.setVisibility(View.GONE);
        } else {
            mTvNew.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.rl_privacy_policy, R.id.lay_left, R.id.rl_version, R.id.rl_user_agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left: // 返回
                finish();
                break;
            case R.id.rl_privacy_policy: //隐私协议
                PrivacyAgreementActivity.startActivity(this, getString(R.string.privacy_policy), getString(R.string.url_privacy));
                break;
            case R.id.rl_user_agreement: //用户协议
                PrivacyAgreementActivity.startActivity(this, getString(R.string.user_agreement), getString(R.string.url_user));
                break;
            case R.id.rl_version: // 版本更新
                // The URL is read again at tap time, so an empty URL makes the tap do nothing,
                // while a URL that arrived after creation works even though the marker stays
                // hidden.
                String apkUrl = SLSApplication.getInstance().getApkUrl();
                if (!TextUtils.isEmpty(apkUrl)) {
                    if (Constants.LANG_ZH) {
                        AppUtils.openUrlWithBrowser(mContext, apkUrl);
                    } else {
                        AppUtils.openUrlWithBrowser(mContext, "https://play.google.com/store/apps/details?id=com.quavidex.cshine");
                    }
                }
                break;
        }
    }

    private void showAppUpdate() {
    }
}
