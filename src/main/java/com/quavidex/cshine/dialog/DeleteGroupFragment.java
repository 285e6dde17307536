/*
 * Asks the user to confirm deleting a group. The group is read from the INTENT_GROUP_DETAIL
 * parcelable argument, and its name is shown in the message. Tapping done passes that same group
 * object to the optional listener and then dismisses. Tapping cancel only dismisses. ButterKnife
 * bindings are made in onCreateView and released in onDestroy.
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
import com.quavidex.cshine.bean.GroupBean;
import com.quavidex.cshine.utils.Constants;

public class DeleteGroupFragment extends DialogFragment {

    private Unbinder bind;
    @BindView(R.id.tv_tip_delete)
    TextView tvTipDelete;
    private ToastDialogListener listener;
    private GroupBean group;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_delete_group, container, false);
        bind = ButterKnife.bind(this, view);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), android.R.color.transparent));
        // The group is stored in a field so onViewClicked can return it. The caller must supply
        // it: a missing Bundle or key leads to a NullPointerException in this method.
        group = getArguments().getParcelable(Constants.INTENT_GROUP_DETAIL);

        // The group name is formatted into the tip_delete_group string resource.
        tvTipDelete.setText(getString(R.string.tip_delete_group, group.getGroupName()));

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
                if (listener != null) {
                    // The callback receives the instance read from the arguments, so the caller
                    // does not need to remember which group the dialog was opened for.
                    listener.onDone(group);
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the tip view and the two click listeners. Unbinding again throws.
        bind.unbind();
    }

    public interface ToastDialogListener {
        void onDone(GroupBean group);
    }

}
