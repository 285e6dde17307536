/*
 * Dialog that loads a gallery picture and lets the user tap it to collect up to MAX_COLORS opaque
 * colours. onActivityResult decodes the chosen image into mBitmap. pickColor maps each tap to a
 * pixel of it and either appends to mColors or overwrites one entry, and the adapter redraws the
 * swatch row from that list. mSelectPos, set by tapping a swatch, decides which of the two
 * happens. Confirm refuses an empty list and otherwise passes a copy to the listener.
 */
package com.quavidex.cshine.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavidex.cshine.R;
import com.quavidex.cshine.adapter.PicturePickingColorAdapter;
import com.quavidex.cshine.utils.ToastUI;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes up to 10 colours from a picture out of the gallery: each tap on the picture adds the colour
 * under the finger, or replaces the selected swatch. Confirm hands the colours over.
 */
public class PicturePickingFragment extends DialogFragment {
    /**
     * Request code sent with the gallery intent; onActivityResult ignores any result that carries
     * a different code.
     */
    private static final int REQUEST_PICTURE = 2001;
    private static final int MAX_COLORS = 10;

    private ImageView ivPicture;
    private PicturePickingColorAdapter mAdapter;
    private final ArrayList<Integer> mColors = new ArrayList<>();
    /**
     * Index into mColors of the swatch the next tap overwrites, or -1 to append instead.
     */
    private int mSelectPos = -1;
    /**
     * The decoded picture at full size. It is null until a picture loads or after decoding fails,
     * and while null, taps pick nothing.
     */
    private Bitmap mBitmap;
    private ConfirmListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_picture_picking, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), android.R.color.transparent));
        ivPicture = view.findViewById(R.id.iv_picture);
        RecyclerView rvColors = view.findViewById(R.id.rv_picture_color);
        rvColors.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mAdapter = new PicturePickingColorAdapter(getContext());
        rvColors.setAdapter(mAdapter);
        // Tapping a swatch selects it for the next pick; tapping it again drops the selection.
        mAdapter.setListener(position -> {
            mSelectPos = position == mSelectPos ? -1 : position;
            mAdapter.setSelectPos(mSelectPos);
        });
        // Returning true consumes ACTION_DOWN as well, which the view needs in order to keep
        // receiving the gesture up to ACTION_UP, where the pick happens.
        ivPicture.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                pickColor(event.getX(), event.getY());
            }
            return true;
        });
        view.findViewById(R.id.tv_choose_picture).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICTURE);
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (mColors.isEmpty()) {
                ToastUI.showShort(R.string.scene_color_min);
                return;
            }
            if (listener != null) {
                // A copy, so taps made later in this dialog cannot change the list the listener
                // receives.
                listener.onConfirm(new ArrayList<>(mColors));
            }
            dismissAllowingStateLoss();
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICTURE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Any failure to open or decode leaves mBitmap null and clears the image, and the stream
        // is closed either way. Colours already picked from an earlier picture stay in the list.
        try (InputStream in = requireContext().getContentResolver().openInputStream(data.getData())) {
            mBitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            mBitmap = null;
        }
        ivPicture.setImageBitmap(mBitmap);
    }

    /**
     * Maps the touch through the picture's own matrix to a pixel; touches beside the picture take
     * nothing.
     */
    private void pickColor(float x, float y) {
        if (mBitmap == null) return;
        Matrix inverse = new Matrix();
        // The image matrix maps bitmap pixels into the content area inside the view's padding, so
        // the touch is shifted by the padding first and then mapped back. With scale 2, no
        // translation and padding 8, a touch at (108, 48) becomes (100, 40) and then pixel (50,
        // 20).
        ivPicture.getImageMatrix().invert(inverse);
        float[] point = {x - ivPicture.getPaddingLeft(), y - ivPicture.getPaddingTop()};
        inverse.mapPoints(point);
        int px = (int) point[0];
        int py = (int) point[1];
        if (px < 0 || py < 0 || px >= mBitmap.getWidth() || py >= mBitmap.getHeight()) return;
        // Sets the alpha byte to FF, so a transparent pixel still yields an opaque colour.
        int color = mBitmap.getPixel(px, py) | 0xFF000000;
        // The selection stays after an overwrite, so further taps keep replacing the same swatch
        // until it is tapped again. The MAX_COLORS limit applies only to appending.
        if (mSelectPos >= 0) {
            mColors.set(mSelectPos, color);
        } else if (mColors.size() >= MAX_COLORS) {
            ToastUI.showShort(R.string.scene_color_max);
            return;
        } else {
            mColors.add(color);
        }
        mAdapter.setColors(mColors);
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm(List<Integer> colors);
    }
}
