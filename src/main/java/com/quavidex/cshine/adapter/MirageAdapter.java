/*
 * Shows scene tiles with picture and name, and marks every tile whose scene type equals
 * selectSceneType. Selection is kept by scene type, not by position. A tap stores the tapped
 * tile's type, redraws and reports the type through onSelected. setSelectSceneType stores a type
 * from outside, redraws, and reports the position of the first matching tile through
 * onSelectPositionChange.
 */
package com.quavidex.cshine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavidex.cshine.R;
import com.quavidex.cshine.bean.SceneBean;

import java.util.List;

public class MirageAdapter extends RecyclerView.Adapter<MirageAdapter.SceneHolder> {
    private int layResId = R.layout.item_mirage;
    private List<SceneBean> scenes;
    /**
     * This scene type is marked before any tap or setSelectSceneType call.
     */
    private int selectSceneType = 2;


    /**
     * Keeps the given list itself, so later changes to it show only after the adapter is notified.
     */
    public MirageAdapter(List<SceneBean> scenes) {
        this.scenes = scenes;
    }

    public void setSelectSceneType(int selectSceneType) {

        this.selectSceneType = selectSceneType;
        notifyDataSetChanged();
        // Only the first matching tile's position is reported. If none matches, or the list is
        // null, the listener is not called.
        int selectPosition = -1;
        // find the position of the selected scene type in the list
        for (int i = 0; scenes != null && i < scenes.size(); i++) {
            if (selectSceneType == scenes.get(i).getSceneType()) {
                selectPosition = i;
                break;
            }
        }
        if (selectPosition != -1 && sceneSelectListener != null) {
            sceneSelectListener.onSelectPositionChange(selectPosition);
        }

    }

    @NonNull
    @Override
    public SceneHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(layResId, parent, false);
        return new SceneHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull SceneHolder holder, int position) {
        SceneBean bean = scenes.get(position);
        holder.ivMirage.setImageResource(bean.getScenePic());
        holder.tvMirageName.setText(bean.getSceneName());
        if (selectSceneType == bean.getSceneType()) {
            holder.layMirage.setSelected(true);
            holder.tvMirageName.setSelected(true);
        } else {
            holder.layMirage.setSelected(false);
            holder.tvMirageName.setSelected(false);
        }
        // The scene type is stored in the item view's tag so that the one shared click listener
        // knows which tile was tapped.
        holder.itemView.setTag(bean.getSceneType());
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    private SceneSelectListener sceneSelectListener;

    public void setSceneSelectListener(SceneSelectListener sceneSelectListener) {
        this.sceneSelectListener = sceneSelectListener;
    }

    public interface SceneSelectListener {
        void onSelectPositionChange(int position);

        void onSelected(int selectSceneType);
    }

    /**
     * All tiles share this listener, and the tag holds the boxed Integer set in onBindViewHolder.
     * A tap calls only onSelected, never onSelectPositionChange.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int sceneType = (int) v.getTag();
            selectSceneType = sceneType;
            notifyDataSetChanged();
            if (sceneSelectListener != null) {
                sceneSelectListener.onSelected(sceneType);
            }
        }
    };


    static class SceneHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.lay_mirage)
        FrameLayout layMirage;
        @BindView(R.id.iv_mirage)
        ImageView ivMirage;
        @BindView(R.id.tv_mirage_name)
        TextView tvMirageName;

        public SceneHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
