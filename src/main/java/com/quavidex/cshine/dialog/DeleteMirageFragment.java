/*
 * Asks the user to confirm deleting a mirage entry. The message includes an integer taken from the
 * INTENT_MIRAGE argument. Tapping done calls the optional listener with no arguments and then
 * dismisses, so the caller must already know which entry is meant. Tapping cancel only dismisses.
 * ButterKnife bindings are created in onCreateView and released in onDestroy.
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

public class DeleteMirageFragment extends DialogFragment {

    private Unbinder bind;
    @BindView(R.id.tv_tip_delete)
    TextView tvTipDelete;
    private ToastDialogListener listener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_delete_mirage, container, false);
        bind = ButterKnife.bind(this, view);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), android.R.color.transparent));
        // An arguments Bundle is required. If the key is absent, getInt returns 0 and the message
        // shows 0.
        int mirageNumber = getArguments().getInt(Constants.INTENT_MIRAGE);

        // The number is formatted into the please_confirm_delete_mirage string resource.
        tvTipDelete.setText(getString(R.string.please_confirm_delete_mirage, mirageNumber));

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
                    // Unlike the group dialog, nothing is passed back: the number is used only for
                    // display.
                    listener.onDone();
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the tip view and both click listeners. A repeated unbind throws.
        bind.unbind();
    }

    public interface ToastDialogListener {
        void onDone();
    }

}
