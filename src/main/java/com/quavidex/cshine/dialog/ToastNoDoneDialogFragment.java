/*
 * Title-less dialog on a transparent window that shows one message from its arguments and reports
 * nothing back. A touch outside also closes it.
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
import com.quavidex.cshine.utils.Constants;

/**
 * Shows the tip passed as "intent_toast_tip"; its button only closes it.
 */
public class ToastNoDoneDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_toast, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), android.R.color.transparent));
        TextView tvTip = view.findViewById(R.id.tv_tip);
        // The arguments are read without a null check, so the dialog must be created with an
        // arguments Bundle that holds the tip.
        tvTip.setText(getArguments().getString(Constants.INTENT_TOAST_TIP));
        view.findViewById(R.id.tv_tip_done).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
