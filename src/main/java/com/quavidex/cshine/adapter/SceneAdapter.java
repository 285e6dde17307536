/*
 * Shows scene tiles from the item_scene layout, each with picture and name, and highlights every
 * tile whose type equals selectSceneType. Taps change the selection by scene type and report that
 * type through onSelected. setSelectSceneType lets the owner pick a type and then learn the first
 * matching position through onSelectPositionChange.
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

public class SceneAdapter extends RecyclerView.Adapter<SceneAdapter.SceneHolder> {
    private List<SceneBean> scenes;
    /**
     * Type 2 is highlighted until a tap or setSelectSceneType changes it.
     */
    private int selectSceneType = 2;

    /**
     * The list is held by reference, not copied, so changes to it need a notify call to show.
     */
    public SceneAdapter(List<SceneBean> scenes) {
        this.scenes = scenes;
    }

    public void setSelectSceneType(int selectSceneType) {

        this.selectSceneType = selectSceneType;
        notifyDataSetChanged();
        // The search stops at the first tile with that type, and nothing is reported when no tile
        // matches or the list is null.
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
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene, parent, false);
        return new SceneHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull SceneHolder holder, int position) {
        SceneBean bean = scenes.get(position);
        holder.ivScene.setImageResource(bean.getScenePic());
        holder.tvSceneName.setText(bean.getSceneName());
        if (selectSceneType == bean.getSceneType()) {
            holder.layScene.setSelected(true);
            holder.tvSceneName.setSelected(true);
        } else {
            holder.layScene.setSelected(false);
            holder.tvSceneName.setSelected(false);
        }
        // Storing the scene type on the item view lets one shared listener serve every tile.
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
     * The tag is read back as the Integer stored during binding. The tap path never reports a
     * position, only the type.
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
        @BindView(R.id.lay_scene)
        FrameLayout layScene;
        @BindView(R.id.iv_scene)
        ImageView ivScene;
        @BindView(R.id.tv_scene_name)
        TextView tvSceneName;

        public SceneHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
