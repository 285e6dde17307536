/*
 * Shows preset colors as circles and rings the one selected either by a tap or by setSelectPos.
 * Tapping a circle first reports its position to OnItemClickListener. It then records that
 * position as selected and redraws every row, so the old ring disappears.
 */
package com.quavidex.cshine.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavidex.cshine.R;
import com.quavidex.cshine.weidge.CircleView;

import java.util.ArrayList;

public class DefaultColorAdapter extends RecyclerView.Adapter<DefaultColorAdapter.ViewHolder> {
    private static final String TAG = DefaultColorAdapter.class.getSimpleName();
    /**
     * Own copy: setColors replaces its contents rather than keeping the caller's list.
     */
    private ArrayList<Integer> colors = new ArrayList<>();
    /**
     * -1 matches no position, so no circle is ringed until one is chosen.
     */
    private int selectPos = -1;
    private OnItemClickListener listener;
    private Context mContext;

    public DefaultColorAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_default_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The click lambda uses this captured position. It is refreshed on each rebind, because
        // notifyDataSetChanged rebinds every row.
        final int adapterPosition = holder.getAdapterPosition();

        if (adapterPosition == selectPos) {
            holder.civDefaultTemperature.setOutCircle(true);
        } else {
            holder.civDefaultTemperature.setOutCircle(false);
        }

        holder.civDefaultTemperature.setColor(colors.get(adapterPosition));
        holder.civDefaultTemperature.setOnClickListener(view -> {
            // The listener is told before the ring moves to the tapped circle.
            if (listener != null) {
                listener.onItemClick(adapterPosition);
            }

            selectPos = adapterPosition;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.civ_default_temperature)
        CircleView civDefaultTemperature;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private void logShow(String s) {
        Log.e(TAG, s);
    }

    public void setColors(ArrayList<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);

        notifyDataSetChanged();
    }

    public void setSelectPos(int pos) {
        // Skips the full refresh when the selection is unchanged.
        if (selectPos != pos) {
            selectPos = pos;
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
