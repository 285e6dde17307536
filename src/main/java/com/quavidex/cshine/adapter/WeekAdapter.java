/*
 * Shows each string in weeks as a toggle row with a check image on chosen rows. The chosen rows
 * live in a seven-slot boolean array indexed by row position. The constructor marks the indexes it
 * is given, and each tap flips one slot, redraws, and hands the whole array to the listener.
 */
package com.quavidex.cshine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavidex.cshine.R;

import java.util.List;

public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.ViewHolder> {
    private static final String TAG = WeekAdapter.class.getSimpleName();
    private Context mContext;
    private String[] weeks;
    /**
     * Holds one flag per row, so weeks must have no more than seven entries because
     * onBindViewHolder indexes this array by row position.
     */
    private boolean[] clickPositions = new boolean[]{false, false, false, false, false, false, false};

    public WeekAdapter(Context context, String[] weeks, List<Integer> list) {
        this.mContext = context;
        this.weeks = weeks;
        // Each value in list must be 0 to 6 or the array index throws, and a repeated value just
        // marks the same slot again.
        for (int i = 0; i < list.size(); i++) {
            clickPositions[list.get(i)] = true;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_repeat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvTitle.setText(weeks[position]);
        if (clickPositions[position]) {
            holder.imgSelect.setImageResource(R.mipmap.selected);
        } else {
            // Resource id 0 clears the image, so recycled rows don't keep an old check mark.
            holder.imgSelect.setImageResource(0);
        }
        // Only the last row hides its divider.
        if (position == weeks.length - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        holder.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag at the row's current adapter position, read at tap time.
                clickPositions[holder.getAdapterPosition()] = !clickPositions[holder.getAdapterPosition()];
                notifyDataSetChanged();
                if (listener != null) {
                    // Passes the adapter's own array, not a copy, so later taps change what the
                    // listener holds.
                    listener.onClick(clickPositions);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return weeks.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.img_select)
        ImageView imgSelect;
        @BindView(R.id.line)
        View line;
        @BindView(R.id.rl_root)
        RelativeLayout rlRoot;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        void onClick(boolean[] clickPositions);

    }
}
