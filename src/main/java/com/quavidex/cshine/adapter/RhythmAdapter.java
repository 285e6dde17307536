/*
 * Lists the preset rhythms and tracks the selection by rhythm type rather than by position. Each
 * row holds its type as a tag and shares one click listener. Setting the type from code reports
 * the matching row's position, while a tap reports the chosen type. Both paths store the type
 * first and then redraw every row.
 */
package com.quavidex.cshine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavidex.cshine.R;
import com.quavidex.cshine.bean.RhythmBean;

import java.util.ArrayList;

/**
 * Lists the preset rhythm modes and highlights the one whose type equals selectRhythmType.
 */
public class RhythmAdapter extends RecyclerView.Adapter<RhythmAdapter.RhythmHolder> {
    /**
     * The list is kept by reference. Its order gives the positions that onSelectPositionChange
     * reports.
     */
    private ArrayList<RhythmBean> rhythms;
    /**
     * A rhythm type, not an index; -1 highlights nothing.
     */
    private int selectRhythmType = -1;
    private SceneSelectListener sceneSelectListener;

    public RhythmAdapter(ArrayList<RhythmBean> rhythms) {
        this.rhythms = rhythms;
    }

    /**
     * Selection from code: the listener hears onSelectPositionChange when a matching rhythm
     * exists, never onSelected.
     */
    public void setSelectRhythmType(int selectRhythmType) {
        this.selectRhythmType = selectRhythmType;
        notifyDataSetChanged();
        // Only the first rhythm with the type is reported. With no match, for example -1, the
        // highlight clears and the listener hears nothing.
        for (int i = 0; i < rhythms.size(); i++) {
            if (rhythms.get(i).getType() == selectRhythmType) {
                if (sceneSelectListener != null) {
                    sceneSelectListener.onSelectPositionChange(i);
                }
                break;
            }
        }
    }

    public void setSceneSelectListener(SceneSelectListener sceneSelectListener) {
        this.sceneSelectListener = sceneSelectListener;
    }

    @NonNull
    @Override
    public RhythmHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rhythm, parent, false);
        return new RhythmHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RhythmHolder holder, int position) {
        RhythmBean bean = rhythms.get(position);
        // For example, if two rhythms share a type, both rows are highlighted.
        boolean selected = bean.getType() == selectRhythmType;
        holder.ivRhythm.setImageResource(bean.getIconRes());
        holder.tvRhythmName.setText(bean.getName());
        holder.itemView.setSelected(selected);
        holder.tvRhythmName.setSelected(selected);
        // The type is stored boxed as the row's tag, so the shared listener knows the row's rhythm
        // without a position.
        holder.itemView.setTag(bean.getType());
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return rhythms.size();
    }

    /**
     * Selection by tap: updates the highlight, then reports the rhythm type via onSelected.
     */
    private View.OnClickListener onClickListener = v -> {
        // Unboxes the Integer tag set at bind time.
        int type = (int) v.getTag();
        // Set before the refresh, so the redrawn rows highlight the type that was tapped.
        selectRhythmType = type;
        notifyDataSetChanged();
        if (sceneSelectListener != null) {
            sceneSelectListener.onSelected(type);
        }
    };

    public interface SceneSelectListener {
        void onSelected(int rhythmType);

        void onSelectPositionChange(int position);
    }

    static class RhythmHolder extends RecyclerView.ViewHolder {
        ImageView ivRhythm;
        TextView tvRhythmName;

        RhythmHolder(@NonNull View itemView) {
            super(itemView);
            ivRhythm = itemView.findViewById(R.id.iv_rhythm);
            tvRhythmName = itemView.findViewById(R.id.tv_rhythm_name);
        }
    }
}
