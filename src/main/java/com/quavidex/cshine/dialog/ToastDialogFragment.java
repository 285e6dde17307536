/*
 * Shows an untitled dialog with tip text taken from the fragment arguments and a done button. The
 * caller must set arguments carrying Constants.INTENT_TOAST_TIP before the view is created. The
 * caller may also register a ToastDialogListener, whose onDone runs just before the dialog closes.
 * onDestroy releases the view binding.
 */
package com.quavidex.cshine.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavidex.cshine.R;
import com.quavidex.cshine.utils.Constants;

public class ToastDialogFragment extends DialogFragment {
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_tip_done)
    TextView tvTipDone;
    private Unbinder bind;
    private ToastDialogListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_toast, container, false);
        bind = ButterKnife.bind(this, view);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), android.R.color.transparent));
        // The arguments must be set before the dialog is shown. A missing key gives null, which
        // the TextView shows as empty text.
        String tip = getArguments().getString(Constants.INTENT_TOAST_TIP);
        tvTip.setText(tip);
        return view;
    }

    /**
     * Optional. With no listener, the done tap simply closes the dialog.
     */
    public void setDoneListener(ToastDialogListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.tv_tip_done)
    public void onViewClicked() {
        // The listener runs before the dismiss, while the dialog is still attached.
        if (listener != null) {
            listener.onDone();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bind.unbind();
    }

    public interface ToastDialogListener {
        void onDone();
    }
}
