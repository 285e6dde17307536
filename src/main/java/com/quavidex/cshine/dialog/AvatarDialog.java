/*
 * Shows a bottom sheet with three tappable text views (tv_choose, tv_take_photo, tv_cancel) and
 * hands every tap to one click listener supplied by the caller. onCreateDialog inflates the
 * layout, makes the sheet container transparent and keeps the sheet fully expanded. A drag or
 * onStart returns it to the expanded state. Each tap dismisses the sheet first and then forwards
 * the tapped view. The caller tells the choices apart by view id. The listener is cleared in
 * onDestroy.
 */
package com.quavidex.cshine.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quavidex.cshine.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class AvatarDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    private View.OnClickListener onClickListener;
    private BottomSheetBehavior mBehavior;

    /**
     * The fragment is added with an empty tag. Committing with state loss allowed lets it show
     * after the host has saved its state, but the add is lost if that state is later restored.
     */
    public void showDialog(FragmentManager manager) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, "");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_avatar, null);
        dialog.setContentView(view);
        // design_bottom_sheet is the Material container that wraps the content, so making its
        // background transparent leaves only the inflated layout's own background visible.
        dialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundColor(Color.TRANSPARENT);
        // The content view's parent is the sheet container that carries the behavior. The behavior
        // is kept in a field so the callback and onStart can set its state.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Snapping back to expanded as soon as a drag starts stops the user from dragging
                // the sheet down to a collapsed or hidden state.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        initAllMembersData(view);

        return dialog;
    }

    private void initAllMembersData(View v) {
        TextView tvChoose = v.findViewById(R.id.tv_choose);
        TextView tvTakePhoto = v.findViewById(R.id.tv_take_photo);
        TextView tvCancel = v.findViewById(R.id.tv_cancel);
        tvChoose.setOnClickListener(this);
        tvTakePhoto.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onCreateDialog runs before onStart, so mBehavior is set here. Expanding at start shows
        // the whole sheet at once instead of its peek height.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed before the listener runs. The cancel view is forwarded too, so
        // the listener must ignore it if it has no action.
        dismissAllowingStateLoss();
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onDestroy() {
        // Clearing the reference keeps the fragment from holding the caller's listener after
        // destruction.
        onClickListener = null;
        super.onDestroy();
    }
}
