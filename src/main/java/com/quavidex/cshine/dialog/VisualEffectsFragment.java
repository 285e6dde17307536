/*
 * Shows a full-width dialog at the bottom of the screen with a wheel picker over the visual_effect
 * string array, preselecting the name given to setEffect. On confirm, the chosen name and its
 * index go to the ConfirmListener's onSure; close only dismisses. setEffect must be called before
 * the view is created, because onCreateView reads effect only there.
 */
package com.quavidex.cshine.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.quavidex.cshine.R;

public class VisualEffectsFragment extends DialogFragment {
    @BindView(R.id.picker_visual_effect)
    NumberPickerView pickerVisualEffect;

    /**
     * Loaded in onCreateView. Picker values index it directly, so value i means effects[i].
     */
    private String[] effects;
    /**
     * Name to preselect; null or empty selects index 0.
     */
    private String effect;
    private ConfirmListener listener;
    private Unbinder bind;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_visual_effect, container, false);
        bind = ButterKnife.bind(this, view);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Zero decor padding with a width of MATCH_PARENT and a height of WRAP_CONTENT
        // makes the dialog span the full screen width. Together with BOTTOM gravity it sits like a
        // sheet.
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), android.R.color.transparent));
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        // The range runs from 0 to length - 1; for example, five names give values 0 to 4.
        effects = getResources().getStringArray(R.array.visual_effect);
        pickerVisualEffect.setMinValue(0);
        pickerVisualEffect.setMaxValue(effects.length - 1);
        if (!TextUtils.isEmpty(effect)) {
            // Every matching index is set in turn, so with duplicate names the last match wins,
            // and when nothing matches no value is set.
            for (int i = 0; i < effects.length; i++) {
                if (effects[i].equals(effect)) {
                    pickerVisualEffect.setValue(i);
                }
            }
        } else {
            pickerVisualEffect.setValue(0);
        }

        return view;
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @OnClick({R.id.tv_confirm, R.id.img_close})
    public void onViewClicked(View view) {
        // Both ids close the dialog; only tv_confirm also reports the selection.
        dismissAllowingStateLoss();
        switch (view.getId()) {
            case R.id.tv_confirm:
                if (listener != null) {
                    // The name and the index come from the same picker value, so they always
                    // agree.
                    listener.onSure(effects[pickerVisualEffect.getValue()], pickerVisualEffect.getValue());
                }
                break;
        }
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bind.unbind();
    }

    public interface ConfirmListener {
        void onSure(String visual, int index);
    }
}
