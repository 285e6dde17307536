/*
 * Builds a titleless, transparent dialog whose tip names the light, or names the virtual device
 * when no light was given. Done passes that same DeviceBean, possibly null, to the listener and
 * then closes the dialog.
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

import com.quavidex.cshine.R;
import com.quavidex.cshine.bean.DeviceBean;
import com.quavidex.cshine.utils.Constants;

/**
 * Asks before disconnecting the light passed as "intent_device_detail" (null for the virtual
 * device) and hands it back on done; cancel only closes.
 */
public class DeviceDisconnectFragment extends DialogFragment {
    /**
     * Not saved with the fragment, so after the system recreates it the listener is null and done
     * only closes.
     */
    private OnDoneListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_device_disconnect, container, false);
        // The title is removed before the dialog's content is shown, while the window feature can
        // still be changed.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        // A transparent window lets the layout's own background shape show without the default
        // frame.
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), android.R.color.transparent));
        DeviceBean device = getArguments() == null ? null : getArguments().getParcelable(Constants.INTENT_DEVICE_DETAIL);
        TextView tvTip = view.findViewById(R.id.tv_disconnect_tip);
        tvTip.setText(getString(R.string.tip_disconnect_device,
                device == null ? getString(R.string.virtual_device_2) : device.getDeviceName()));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        // A null device is handed on as it is; the listener has to handle the virtual-device case
        // itself.
        view.findViewById(R.id.tv_done).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDone(device);
            }
            // Dismissing allows state loss, so closing does not throw after the activity has saved
            // its state.
            dismissAllowingStateLoss();
        });
        return view;
    }

    public void setDoneListener(OnDoneListener listener) {
        this.listener = listener;
    }

    public interface OnDoneListener {
        void onDone(DeviceBean device);
    }
}
