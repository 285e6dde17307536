/*
 * Shows a bottom sheet with a length bar that starts from the connected light's length, falling
 * back to 5.0 m. The label tracks the bar in tenths of a metre, and confirm sends the bar's value
 * as a byte before closing the sheet.
 */
package com.quavidex.cshine.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quavidex.cshine.R;
import com.quavidex.cshine.bean.Light;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.weidge.LightStripLengthSeekbar;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet for the strip length, in tenths of a metre (1.0 m to 10.0 m on the bar). It starts
 * from the light's current length; confirm hands the new one over.
 */
public class EditMeterDialogFragment extends BottomSheetDialogFragment {
    /**
     * 50 tenths, that is 5.0 m, used when there is no light or its length is 0.
     */
    private static final int DEFAULT_LENGTH = 50;
    private TextView tvLength;
    private LightStripLengthSeekbar sbLength;
    private OnDoneListener listener;

    /**
     * Adds whatever fragment is passed in, not necessarily this one, with an empty tag, and allows
     * state loss so it won't throw after state has been saved.
     */
    public void showDialog(FragmentManager fm, BottomSheetDialogFragment bottomSheetDialogFragment) {
        final FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(bottomSheetDialogFragment, "");
        transaction.commitAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_edit_meter, null);
        dialog.setContentView(view);
        tvLength = view.findViewById(R.id.tv_length);
        sbLength = view.findViewById(R.id.sb_length);

        Light light = BleManager.getInstance().getLight();
        // The stored length is a byte, so & 0xFF reads it as unsigned: 0xC8 gives 200 rather than
        // -56.
        int length = light == null || light.getLength() == 0 ? DEFAULT_LENGTH : light.getLength() & 0xFF;
        sbLength.setProgress(length);
        // The label is taken from the bar's value rather than from length, so it always matches
        // what the bar shows.
        showLength(sbLength.getProgressValue());
        sbLength.setOnChangeListener(new LightStripLengthSeekbar.OnChangeListener() {
            @Override
            public void onProgressChanged(LightStripLengthSeekbar seekBar) {
                showLength(seekBar.getProgressValue());
            }

            @Override
            public void onTrackingTouchStart(LightStripLengthSeekbar seekBar) {
            }

            @Override
            public void onTrackingTouchFinish(LightStripLengthSeekbar seekBar) {
                showLength(seekBar.getProgressValue());
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (listener != null) {
                // The cast keeps only the low 8 bits. Values above 127 become negative bytes, and
                // receivers undo that with & 0xFF, as the initial read here does.
                listener.onDone((byte) sbLength.getProgressValue());
            }
            dismissAllowingStateLoss();
        });
        return dialog;
    }

    private void showLength(int tenths) {
        // Example: 57 shows as "5.7m" and 100 as "10.0m"; the tenths digit is always a single
        // digit.
        tvLength.setText(tenths / 10 + "." + tenths % 10 + "m");
    }

    /**
     * Not kept across recreation; if it is unset, confirm only closes the sheet.
     */
    public void setDoneListener(OnDoneListener listener) {
        this.listener = listener;
    }

    public interface OnDoneListener {
        void onDone(byte length);
    }
}
