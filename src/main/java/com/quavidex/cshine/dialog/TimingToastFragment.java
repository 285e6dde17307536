/*
 * Shows an untitled dialog with the dialog_timing_toast layout on a transparent window. Tapping
 * outside it or tapping tv_done closes it. onCreateView binds the click, and onDestroy releases
 * the binding.
 */
package com.quavidex.cshine.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavidex.cshine.R;

public class TimingToastFragment extends DialogFragment {
    private Unbinder bind;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_timing_toast, container, false);
        bind = ButterKnife.bind(this, view);
        // requestWindowFeature counts only before the dialog's content is set, and onCreateView
        // runs before DialogFragment puts the view into the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        // Only the layout's own drawing shows, without the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), android.R.color.transparent));
        return view;
    }

    @OnClick(R.id.tv_done)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_done:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bind is assigned only in onCreateView, so this expects the view to have been created.
        bind.unbind();
    }
}
