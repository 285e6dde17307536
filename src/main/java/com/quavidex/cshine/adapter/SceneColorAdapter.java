/*
 * Shows a scene's colours as swatches and lets the user pick one to edit. The list is held by
 * reference, and selectPosition marks which entry setColor writes into, so edits change the
 * caller's SceneColorBean objects. setSceneColor swaps in a new list and moves the selection back
 * to the first entry. A tap moves the selection, redraws every swatch and reports the chosen
 * entry's colour and W value.
 */
package com.quavidex.cshine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavidex.cshine.R;
import com.quavidex.cshine.bean.SceneColorBean;
import com.quavidex.cshine.weidge.SceneColorView;

import java.util.List;

/**
 * Lists the colours of a scene as swatches; the selected one carries a ring and is the one
 * setColor edits. Tapping a swatch selects it and reports its colour.
 */
public class SceneColorAdapter extends RecyclerView.Adapter<SceneColorAdapter.SceneColorHolder> {
    private List<SceneColorBean> sceneColors;
    /**
     * Index into sceneColors of the colour being edited.
     */
    private int selectPosition = 0;
    private SceneColorListener sceneColorListener;

    public SceneColorAdapter(List<SceneColorBean> list) {
        // The first colour is selected until a tap or setSceneColor.
        this.sceneColors = list;
    }

    public void setSceneColor(List<SceneColorBean> sceneColors) {
        // Selection goes back to the first colour for the new list.
        selectPosition = 0;
        this.sceneColors = sceneColors;
        notifyDataSetChanged();
    }

    /**
     * Writes into the selected entry of the list the adapter shows.
     */
    public void setColor(int color, int colorW) {
        // The list must not be empty, because this reads the entry at selectPosition. The bean is
        // changed in place, so the caller's list holds the new values.
        sceneColors.get(selectPosition).setColor(color);
        sceneColors.get(selectPosition).setColorW(colorW);
        // Only this swatch is redrawn, because the ring does not move.
        notifyItemChanged(selectPosition);
    }

    public void setSceneColorListener(SceneColorListener sceneColorListener) {
        this.sceneColorListener = sceneColorListener;
    }

    @NonNull
    @Override
    public SceneColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene_color, parent, false);
        return new SceneColorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SceneColorHolder holder, int position) {
        // Only the main colour is drawn. The W value is stored but not shown.
        holder.sceneColor.setColor(sceneColors.get(position).getColor());
        holder.sceneColor.setOutCircle(position == selectPosition);
        // The shared click listener reads the swatch's position from this tag.
        holder.sceneColor.setTag(position);
        holder.sceneColor.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return sceneColors.size();
    }

    private View.OnClickListener onClickListener = v -> {
        selectPosition = (int) v.getTag();
        // A full refresh is needed so the previously selected swatch loses its ring.
        notifyDataSetChanged();
        // Reports the stored values of the newly selected entry, which lets the caller show that
        // colour again.
        if (sceneColorListener != null) {
            SceneColorBean bean = sceneColors.get(selectPosition);
            sceneColorListener.onColorReselected(bean.getColor(), bean.getColorW());
        }
    };

    static class SceneColorHolder extends RecyclerView.ViewHolder {
        SceneColorView sceneColor;

        SceneColorHolder(@NonNull View itemView) {
            super(itemView);
            sceneColor = itemView.findViewById(R.id.scene_color);
        }
    }

    public interface SceneColorListener {
        void onColorReselected(int color, int w);
    }
}
