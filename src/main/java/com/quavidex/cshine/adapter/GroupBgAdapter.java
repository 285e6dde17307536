/*
 * A RecyclerView picker over a caller's TypedArray of backgrounds, with one item per entry. The
 * selection mark shows only on curIndex. A tap moves curIndex to that item, redraws every item so
 * the mark moves, and reports the new index. setCurIndex changes the mark from code without
 * telling the listener.
 */
package com.quavidex.cshine.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavidex.cshine.R;

/**
 * The group background picker: one round image per entry of group_bgs, the current one marked.
 */
public class GroupBgAdapter extends RecyclerView.Adapter<GroupBgAdapter.ViewHolder> {
    private Context mContext;
    private TypedArray groupBgs;
    /**
     * Starts at 0, so the first background is marked until setCurIndex is called.
     */
    private int curIndex;
    private IOnGroupBgItemClickListener listener;

    /**
     * The TypedArray belongs to the caller and is read for both the count and the images, so it
     * must stay usable while this adapter is in use.
     */
    public GroupBgAdapter(Context context, TypedArray groupBgs) {
        this.mContext = context;
        this.groupBgs = groupBgs;
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
        notifyDataSetChanged();
    }

    public void setListener(IOnGroupBgItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_bg, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item's position doubles as the index into the array, and an entry that is not a
        // resource falls back to group_bg1.
        holder.ivGroupBg.setImageResource(groupBgs.getResourceId(position, R.mipmap.group_bg1));
        holder.ivSelected.setVisibility(position == curIndex ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens rather than taken from the bind, because
            // the bound position can be stale by then.
            curIndex = holder.getAdapterPosition();
            // A full refresh is needed so the item that was marked before loses its mark.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemClick(curIndex);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groupBgs.length();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivGroupBg;
        ImageView ivSelected;

        ViewHolder(View view) {
            super(view);
            ivGroupBg = view.findViewById(R.id.civ_group_bg);
            ivSelected = view.findViewById(R.id.iv_selected);
        }
    }

    public interface IOnGroupBgItemClickListener {
        void onItemClick(int position);
    }
}
