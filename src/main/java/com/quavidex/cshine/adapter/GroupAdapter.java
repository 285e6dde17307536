/*
 * A ListView adapter for the group tab. setGroups swaps in the list and redraws. getView reuses
 * recycled rows and fills each one with the group's name and a background image. The image is
 * chosen from group_bgs by the index stored in the group. A tap hands the row's GroupBean to the
 * listener, if one is set.
 */
package com.quavidex.cshine.adapter;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quavidex.cshine.R;
import com.quavidex.cshine.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the group tab: each stored group's name and its background image from group_bgs.
 */
public class GroupAdapter extends BaseAdapter {
    private FragmentActivity mContext;
    private List<GroupBean> groups = new ArrayList<>();
    /**
     * Loaded once from the group_bgs array in the constructor and read on every bind.
     */
    private final TypedArray groupBgs;
    private OnItemClickListener listener;

    public GroupAdapter(FragmentActivity context) {
        this.mContext = context;
        groupBgs = context.getResources().obtainTypedArray(R.array.group_bgs);
    }

    public void setGroups(List<GroupBean> groups) {
        // The list is kept by reference, so later changes to it appear only after another
        // notifyDataSetChanged.
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public GroupBean getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group, parent, false);
        }
        GroupBean group = groups.get(position);
        ImageView ivBg = convertView.findViewById(R.id.civ_group_bg);
        TextView tvName = convertView.findViewById(R.id.tv_group_name);
        // The group's stored index selects the entry, so index 2 shows the third image in
        // group_bgs. An entry that is not a resource falls back to group_bg1.
        ivBg.setImageResource(groupBgs.getResourceId(group.getGroupBgIndex(), R.mipmap.group_bg1));
        tvName.setText(group.getGroupName());
        // The listener is replaced on every bind, so a recycled row reports its current group.
        convertView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(group);
            }
        });
        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(GroupBean group);
    }
}
