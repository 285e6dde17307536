/*
 * Dialog with one number field and Done and Cancel buttons, whose only output is the
 * OnDoneListener registered through setDoneListener.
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

/**
 * Asks for a number of light beads. Done hands over the typed digits (nothing when none were
 * typed); the caller parses and clamps them.
 */
public class EditNumberFragment extends DialogFragment {
    /**
     * A plain field, not saved with the fragment, so a recreated dialog has no listener until
     * setDoneListener is called again, and Done then only closes it.
     */
    private OnDoneListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edit_number, container, false);
        // Window features must be requested before the dialog's content is set. The transparent
        // background leaves only the layout's own shape visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), android.R.color.transparent));
        EditText etNumber = view.findViewById(R.id.et_number);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.tv_done).setOnClickListener(v -> {
            // Keeps digits only: " 1a2-3" gives "123", and "007" stays "007" with its leading
            // zeros. Text without digits gives "", so nothing is handed over, but the dialog still
            // closes.
            String digits = etNumber.getText().toString().replaceAll("[^0-9]", "");
            if (!digits.isEmpty() && listener != null) {
                listener.onDone(digits);
            }
            dismissAllowingStateLoss();
        });
        return view;
    }

    public void setDoneListener(OnDoneListener listener) {
        this.listener = listener;
    }

    public interface OnDoneListener {
        void onDone(String number);
    }
}
