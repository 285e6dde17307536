/*
 * Title-less dialog, closable by a touch outside, whose text field is prefilled from the fragment
 * arguments and whose result goes to the OnDoneListener given to setDoneListener.
 */
package com.quavidex.cshine.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.quavidex.cshine.R;
import com.quavidex.cshine.utils.Constants;

/**
 * Edits a light's name, starting from "intent_device_name". Done hands the trimmed text to the
 * listener, which judges it; cancel only closes.
 */
public class RenameDeviceFragment extends DialogFragment {
    /**
     * A plain field, not restored when the fragment is recreated; with no listener set, Done only
     * closes the dialog.
     */
    private OnDoneListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rename_device, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), android.R.color.transparent));
        EditText etName = view.findViewById(R.id.et_device_name);
        // Missing arguments or a missing key leave the field empty.
        String name = getArguments() == null ? null : getArguments().getString(Constants.INTENT_DEVICE_NAME);
        if (name != null) {
            etName.setText(name);
            // Puts the cursor after the name, so typing appends to it.
            etName.setSelection(name.length());
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.tv_done).setOnClickListener(v -> {
            if (listener != null) {
                // Called even when the result is empty: "  " is passed on as "". The number
                // dialog, by contrast, drops input that has no digits.
                listener.onDone(etName.getText().toString().trim());
            }
            dismissAllowingStateLoss();
        });
        return view;
    }

    public void setDoneListener(OnDoneListener listener) {
        this.listener = listener;
    }

    public interface OnDoneListener {
        void onDone(String name);
    }
}
