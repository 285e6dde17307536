/*
 * Shows colour swatches from a list of int colours and draws an outer ring on the one at
 * selectPos. A tap only reports the tapped position to the listener. The ring moves only when the
 * owner calls setSelectPos, so the owner decides which swatch is selected.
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

public class PicturePickingColorAdapter extends RecyclerView.Adapter<PicturePickingColorAdapter.ViewHolder> {
    private static final String TAG = PicturePickingColorAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<Integer> colors;
    /**
     * -1 means no swatch is ringed, since no row position equals it.
     */
    private int selectPos;

    public PicturePickingColorAdapter(Context context) {
        this.mContext = context;
        this.colors = new ArrayList<>();
        selectPos = -1;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_default_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int pos = holder.getAdapterPosition();
        holder.civDefaultTemperature.setColor(colors.get(pos));
        holder.civDefaultTemperature.setOutCircle(pos == selectPos);
        holder.civDefaultTemperature.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind time, so it matches
            // the row's current place.
            if (listener != null) listener.onItemClick(holder.getAdapterPosition());
        });
    }


    @Override
    public int getItemCount() {
        return colors.size();
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Copies the given colours into the adapter's own list, so later changes to the caller's list
     * do not reach the adapter; selectPos is left as it is.
     */
    public void setColors(ArrayList<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
        notifyDataSetChanged();
    }

    public void setSelectPos(int selectPos) {
        // Redraws only when the position actually changes.
        if (this.selectPos != selectPos) {
            this.selectPos = selectPos;
            notifyDataSetChanged();
        }
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.civ_default_temperature)
        CircleView civDefaultTemperature;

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

        void onItemClick(int position);

    }
}
