/*
 * Shows a full-width dialog pinned to the bottom of the screen for choosing a countdown in hours
 * and minutes, plus an on/off switch. The caller must call setCountDown before the view is
 * created, and may call setSwitchOpen (default open). Both values are read only in onCreateView.
 * Confirm passes the switch state and the two picker values to the ConfirmListener and dismisses,
 * but does nothing when both pickers are zero. Close just dismisses.
 */
package com.quavidex.cshine.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.quavidex.cshine.R;
import com.quavidex.cshine.weidge.SwitchView;

public class CountDownFragment extends DialogFragment {
    private Unbinder bind;
    @BindView(R.id.picker_hour)
    NumberPickerView pickerHour;
    @BindView(R.id.picker_minute)
    NumberPickerView pickerMinute;
    @BindView(R.id.switchview)
    SwitchView switchview;
    private String countDown;
    /**
     * Used only to set the switch's initial state in onCreateView; later changes to the switch are
     * read back from the view, not from this field.
     */
    private boolean isOpen = true;
    private ConfirmListener listener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_count_down, container, false);
        bind = ButterKnife.bind(this, view);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Zero decor padding plus MATCH_PARENT width lets the dialog span the full screen width,
        // and the bottom gravity set below anchors it to the screen edge.
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), android.R.color.transparent));
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);

        switchview.setOpened(isOpen);
        // Each picker's range is 0 to its label array length minus one, so the picker values are
        // indices into those arrays.
        String[] hourLabels = getResources().getStringArray(R.array.time_list_hour);
        String[] minuteLabels = getResources().getStringArray(R.array.time_list_minute);
        pickerHour.setMinValue(0);
        pickerHour.setMaxValue(hourLabels.length - 1);
        pickerMinute.setMinValue(0);
        pickerMinute.setMaxValue(minuteLabels.length - 1);

        // countDown must be non-null here. It is either the placeholder string R.string.countdown,
        // which resets both pickers to 0, or text whose first five characters are "HH:MM". For
        // example, "02:15" splits into "02" and "15", giving hour 2 and minute 15. Shorter or
        // non-numeric text throws, and the parsed numbers must fit the picker ranges.
        if (!countDown.equals(getString(R.string.countdown))) {
            String[] split = countDown.substring(0, 5).split(":");
            pickerHour.setValue(Integer.valueOf(split[0]));
            pickerMinute.setValue(Integer.valueOf(split[1]));
        } else {
            pickerHour.setValue(0);
            pickerMinute.setValue(0);
        }

        return view;
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @OnClick({R.id.tv_confirm, R.id.img_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_confirm:
                // A zero-length countdown is rejected silently: the dialog stays open and no
                // callback fires.
                if (pickerHour.getValue() == 0 && pickerMinute.getValue() == 0) {
                    break;
                }
                if (listener != null) {
                    // The raw picker values are passed, not the label text.
                    listener.onSure(switchview.isOpened(), pickerHour.getValue(), pickerMinute.getValue());
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    public void setCountDown(String countDown) {
        this.countDown = countDown;
    }

    public interface ConfirmListener {
        void onSure(boolean isOpen, int hour, int minute);
    }

    public void setSwitchOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the three bound views and both click listeners.
        bind.unbind();
    }

}
