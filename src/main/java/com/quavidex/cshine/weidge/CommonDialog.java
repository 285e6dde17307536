/*
 * A dialog fragment whose message and button texts are resource ids kept in fields: the setters
 * store them, show adds the fragment under a fixed tag, and onCreateView reads them into the
 * dialog_common layout. A text id of 0 means unset; an unset button is hidden and an unset message
 * leaves the layout's own text. Because the fields are read only when the view is made, the
 * setters must be called before show for their values to appear.
 */
package com.quavidex.cshine.weidge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.quavidex.cshine.R;

/**
 * A message with a negative and a positive button. The texts and actions are set before the
 * dialog is shown and applied when its view is made; it can be shown again after a dismiss.
 */
public class CommonDialog extends DialogFragment {

    /**
     * Resource ids, each 0 until its setter is called.
     */
    private int message;
    private int negativeText;
    private int positiveText;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    /**
     * Public and empty, as the fragment system needs to create the dialog by itself.
     */
    public CommonDialog() {
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setNegativeButton(int text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
    }

    public void setPositiveButton(int text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
    }

    public void show(FragmentManager manager) {
        // A second show while the fragment is already added does nothing, so a repeated tap never
        // stacks two copies.
        if (isAdded()) {
            return;
        }
        // The simple class name is the tag, so every CommonDialog is added under the same tag.
        show(manager, CommonDialog.class.getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common, container, false);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        TextView tvNegative = view.findViewById(R.id.tv_negative);
        TextView tvPositive = view.findViewById(R.id.tv_positive);
        if (message != 0) {
            tvMessage.setText(message);
        }
        // Each button is bound the same way; the listener is set as given, and nothing here
        // dismisses the dialog, so a listener that should close it has to do so itself.
        bindButton(tvNegative, negativeText, negativeListener);
        bindButton(tvPositive, positiveText, positiveListener);
        return view;
    }

    private void bindButton(TextView button, int text, View.OnClickListener listener) {
        // A button with text 0 is removed from the layout entirely rather than left blank.
        if (text == 0) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(listener);
    }
}
