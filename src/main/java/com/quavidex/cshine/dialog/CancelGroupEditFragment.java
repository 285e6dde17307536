/*
 * Asks the user to confirm abandoning a group add or edit. The message comes from the boolean
 * argument INTENT_GROUP_ADD: true picks the add text, false or missing picks the edit text.
 * Tapping done calls the optional listener and then dismisses. Tapping cancel only dismisses.
 * ButterKnife binds the tip view and both click targets in onCreateView, and the binding is
 * released in onDestroy.
 */
package com.quavidex.cshine.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavidex.cshine.R;
import com.quavidex.cshine.utils.Constants;

public class CancelGroupEditFragment extends DialogFragment {

    private Unbinder bind;
    @BindView(R.id.tv_cancel_tip)
    TextView tvCancelTip;
    private ToastDialogListener listener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_cancel_group_edit, container, false);
        bind = ButterKnife.bind(this, view);
        // FEATURE_NO_TITLE has to be requested before the dialog content is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), android.R.color.transparent));

        // The caller must attach an arguments Bundle, since getArguments() is dereferenced
        // directly. A Bundle without the key yields false and shows the edit message.
        boolean addGroup = getArguments().getBoolean(Constants.INTENT_GROUP_ADD, false);
        tvCancelTip.setText(addGroup ? R.string.cancel_add_group : R.string.cancel_edit_group);

        return view;
    }

    public void setDoneListener(ToastDialogListener listener) {
        this.listener = listener;
    }

    @OnClick({R.id.tv_cancel, R.id.tv_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_done:
                // The listener is optional: with none set, done still closes the dialog.
                if (listener != null) {
                    listener.onDone();
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound field and detaches both click listeners. A second unbind
        // throws IllegalStateException.
        bind.unbind();
    }

    public interface ToastDialogListener {
        void onDone();
    }

}
