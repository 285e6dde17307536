/*
 * Shows a list of scene colors as swatches: in static mode just the swatches, and in edit mode
 * followed by add and delete rows. getItemCount and getItemViewType together pick the trailing
 * rows from the list size, inside a 1 to 10 bound kept by the shared click listener.
 * selectPosition marks the swatch being edited, and setColor writes into it. Selection changes,
 * additions and deletions report the newly selected color through SceneColorListener. The list
 * passed in is used directly and changed in place.
 */
package com.quavidex.cshine.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavidex.cshine.R;
import com.quavidex.cshine.bean.SceneColorBean;
import com.quavidex.cshine.utils.ToastUI;
import com.quavidex.cshine.weidge.SceneColorView;

import java.util.List;
import java.util.Random;

public class CustomColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_COLOR = 0;
    private static final int TYPE_ADD = 1;
    private static final int TYPE_DEL = 2;
    /**
     * Held by reference, so adding or deleting here also changes the caller's list.
     */
    private List<SceneColorBean> sceneColors;
    /**
     * Index of the swatch that setColor edits and that gets the outer ring in edit mode.
     */
    private int selectPosition = 0;
    /**
     * True shows swatches only; false adds the add and delete rows and the selection ring.
     */
    private boolean isStatic = true;
    private SceneColorListener sceneColorListener;

    private Random random;

    public CustomColorAdapter(List<SceneColorBean> list) {
        this.sceneColors = list;
        random = new Random();
    }

    public void setSceneColor(List<SceneColorBean> sceneColors) {
        // Reset to the first swatch because the old index may not exist in the new list.
        selectPosition = 0;
        this.sceneColors = sceneColors;
        notifyDataSetChanged();
    }

    public int setColor(int color, int colorW) {
        // Overwrites both values of the selected swatch, redraws only that row, and returns its
        // index.
        sceneColors.get(selectPosition).setColor(color);
        sceneColors.get(selectPosition).setColorW(colorW);
        notifyItemChanged(selectPosition);
        return selectPosition;
    }

    public void setSceneColorListener(SceneColorListener sceneColorListener) {
        this.sceneColorListener = sceneColorListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (isStatic) {
            return TYPE_COLOR;
        }
        // With one color the delete row is left out: 2 items, position 0 a swatch and position 1
        // the add row.
        if (sceneColors.size() == 1) {
            if (position == getItemCount() - 1) {
                return TYPE_ADD;
            } else {
                return TYPE_COLOR;
            }
        }
        // Otherwise the last row is delete. For example, 3 colors give 5 items: 0 to 2 swatches, 3
        // add, 4 delete. 10 colors give 11 items with no add row, so position 10 is delete.
        if (position == getItemCount() - 1) {
            return TYPE_DEL;
        }
        if (sceneColors.size() != 10 && position == getItemCount() - 2) {
            return TYPE_ADD;
        }

        return TYPE_COLOR;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_COLOR) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene_color, parent, false);
            return new SceneColorHolder(view);
        } else if (viewType == TYPE_ADD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_color_add, parent, false);
            return new AddColorHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_color_delete, parent, false);
            return new DelColorHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, and listeners are set on every bind because
        // holders are reused across positions.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_COLOR) {
            setSceneColor(holder, position);
        } else if (viewType == TYPE_ADD) {
            AddColorHolder addColorHolder = (AddColorHolder) holder;
            addColorHolder.ivAdd.setOnClickListener(onClickListener);
        } else {
            DelColorHolder delColorHolder = (DelColorHolder) holder;
            delColorHolder.ivDel.setOnClickListener(onClickListener);
        }
    }

    private View.OnClickListener onClickListener = v -> {
        switch (v.getId()) {
            case R.id.scene_color:
                // Swatch views carry their adapter position in the tag set by setSceneColor.
                selectPosition = (int) v.getTag();
                // A full refresh moves the ring off the old swatch as well as onto the new one.
                notifyDataSetChanged();
                if (sceneColorListener != null) {
                    SceneColorBean sceneColor = sceneColors.get(selectPosition);
                    sceneColorListener.onColorReselected(sceneColor.getColor(), sceneColor.getColorW());
                }
                break;
            case R.id.iv_add:
                // The upper bound of 10 matches the size checks in getItemCount and
                // getItemViewType.
                if (sceneColors.size() >= 10) {
                    ToastUI.showShort(R.string.scene_color_max);
                    return;
                }
                addColor();
                break;

            case R.id.iv_del:
                // At least one color is kept, so delColor always has a swatch left to select.
                if (sceneColors.size() <= 1) {
                    ToastUI.showShort(R.string.scene_color_min);
                    return;
                }
                delColor();
                break;
        }
    };

    private void setSceneColor(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof SceneColorHolder)) return;

        SceneColorHolder sceneColorHolder = (SceneColorHolder) holder;
        SceneColorBean sceneColorBean = sceneColors.get(position);

        sceneColorHolder.sceneColor.setColor(sceneColorBean.getColor());

        if (selectPosition == position) {
            // The ring shows only on the selected swatch and only in edit mode.
            sceneColorHolder.sceneColor.setOutCircle(!isStatic);
        } else {
            sceneColorHolder.sceneColor.setOutCircle(false);
        }
        // The position is stored so the shared listener knows which swatch was tapped.
        sceneColorHolder.sceneColor.setTag(position);
        sceneColorHolder.sceneColor.setOnClickListener(onClickListener);

    }

    @Override
    public int getItemCount() {
        if (isStatic) {
            return sceneColors.size();
        }

        // Size 10 drops the add row, size 1 drops the delete row, and any other size is followed
        // by both rows.
        if (sceneColors.size() == 10 || sceneColors.size() == 1) {
            return sceneColors.size() + 1;
        } else {
            return sceneColors.size() + 2;
        }
    }

    static class SceneColorHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.scene_color)
        SceneColorView sceneColor;

        public SceneColorHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class AddColorHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_add)
        ImageView ivAdd;

        public AddColorHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class DelColorHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_del)
        ImageView ivDel;

        public DelColorHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private void addColor() {
        // Random hue from 0 to 360 with full saturation and value, so each added color is a fully
        // saturated hue.
        int color = Color.HSVToColor(new float[]{random.nextFloat() * 360, 1, 1});
        int colorW = 101;
        SceneColorBean sceneColorBean = new SceneColorBean(color, colorW);
        sceneColors.add(sceneColorBean);
        // The new swatch becomes selected, and the listener receives its values.
        selectPosition = sceneColors.size() - 1;
        notifyDataSetChanged();

        if (sceneColorListener != null) {
            sceneColorListener.onColorReselected(color, colorW);
        }
    }

    public void delColor() {
        // Removes the selected swatch, then selects the last remaining one rather than a
        // neighbour. For example, 4 colors with index 1 selected leave 3 colors with index 2
        // selected. The one-color minimum is checked in the click listener, not here.
        sceneColors.remove(selectPosition);
        selectPosition = sceneColors.size() - 1;
        notifyDataSetChanged();

        if (sceneColorListener != null) {
            SceneColorBean sceneColor = sceneColors.get(selectPosition);
            sceneColorListener.onColorReselected(sceneColor.getColor(), sceneColor.getColorW());
        }
    }

    public void setStatic(boolean aStatic) {
        // Switching mode changes the item count and the item types, so the whole list is
        // refreshed.
        isStatic = aStatic;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Receives the selected swatch's color and colorW whenever the selection changes or a color is
     * added or deleted.
     */
    public interface SceneColorListener {
        void onColorReselected(final int color, final int colorW);
    }
}
