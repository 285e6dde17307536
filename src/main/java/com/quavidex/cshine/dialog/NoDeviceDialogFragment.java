/*
 * A modal dialog with one done button that reports back through an optional ToastDialogListener.
 * Tapping done tells the listener and closes the dialog. Pressing back tells the listener and then
 * lets the default back handling run. Touching outside does not cancel it.
 */
package com.quavidex.cshine.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavidex.cshine.R;

public class NoDeviceDialogFragment extends DialogFragment {
    @BindView(R.id.tv_tip_done)
    TextView tvTipDone;
    /**
     * Optional; when it is null, done and back still behave as usual but nothing is told.
     */
    private ToastDialogListener listener;
    private Unbinder bind;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_no_device, container, false);
        bind = ButterKnife.bind(this, view);
        // Without a title the dialog shows only the inflated layout.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), android.R.color.transparent));
        // Returning false lets the dialog's default back handling still run after the listener is
        // told, once per press: on the key's release.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (listener != null) {
                    listener.onDone();
                }
            }
            return false;
        });
        return view;
    }


    /**
     * Replaces any earlier listener, and null turns the callbacks off.
     */
    public void setDoneListener(ToastDialogListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.tv_tip_done)
    public void onViewClicked() {
        if (listener != null) {
            listener.onDone();
        }
        // The listener is told before the dialog closes.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds after the view is gone, releasing the bound TextView and its click listener.
        bind.unbind();
    }

    /**
     * One callback shared by the done button and the back key.
     */
    public interface ToastDialogListener {
        void onDone();
    }
}
