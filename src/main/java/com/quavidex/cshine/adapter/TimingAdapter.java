/*
 * Lists a light's alarms in a RecyclerView. setData swaps in the list. Each bind formats the time,
 * the repeat days and the action, and sets the enable switch. Taps on the row, the delete view and
 * the switch are reported with the position read when they happen, not the position from the bind.
 * The repeat text comes from a 7-bit day mask, with set phrases for every day, working days and
 * the weekend.
 */
package com.quavidex.cshine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavidex.cshine.R;
import com.quavidex.cshine.bean.Timer;
import com.quavidex.cshine.ble.TimeUtil;
import com.quavidex.cshine.weidge.SwitchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists a light's alarms: time, repeat days, action and an enable switch. Each row's first child is
 * its delete action, which a swipe in SwipeMenuRecyclerView reveals.
 */
public class TimingAdapter extends RecyclerView.Adapter<TimingAdapter.ViewHolder> {
    private Context mContext;
    private List<Timer> timers = new ArrayList<>();
    /**
     * Day names for the repeat text, indexed by the same bit numbers as the day mask.
     */
    private String[] weeks;
    private OnItemClickListener listener;

    public TimingAdapter(Context context) {
        this.mContext = context;
        // Monday first, indexed by DayOfWeek.getValue().
        weeks = context.getResources().getStringArray(R.array.week);
    }

    public void setData(List<Timer> timers) {
        this.timers = timers;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_timing, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Timer timer = timers.get(position);
        // The translation is reset so that a recycled row left swiped open is shown closed.
        holder.layContent.setTranslationX(0);
        // For example, hour 7 and minute 5 give "07:05". Locale.US keeps the digits ASCII on every
        // device locale.
        holder.tvTime.setText(String.format(Locale.US, "%02d:%02d", timer.getHour(), timer.getMinute()));
        holder.tvRepeat.setText(getRepeatText(timer));
        holder.tvAction.setText(timer.isOpen() ? R.string.turn_on : R.string.turn_off);
        holder.svEnable.setOpened(timer.isEnable());
        holder.layContent.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(holder.getAdapterPosition());
        });
        holder.tvDelete.setOnClickListener(v -> {
            if (listener != null) listener.onItemDelete(holder.getAdapterPosition());
        });
        holder.svEnable.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                view.setOpened(true);
                // The position is read when the switch changes, so it stays right after rows move.
                if (listener != null) listener.clockOnOrOff(holder.getAdapterPosition(), true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                view.setOpened(false);
                if (listener != null) listener.clockOnOrOff(holder.getAdapterPosition(), false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return timers.size();
    }

    private String getRepeatText(Timer timer) {
        TimeUtil.DayOfWeek[] days = timer.getDayofweek();
        // A one-time alarm, or one with no days, shows only_once whatever its days hold.
        if (timer.isOnlyOnce() || days == null || days.length == 0) {
            return mContext.getString(R.string.only_once);
        }
        // Each day sets the bit numbered by its getValue(). For example, Monday and Wednesday give
        // 0b101, and repeated days fall on the same bit.
        int bits = 0;
        for (TimeUtil.DayOfWeek day : days) {
            bits |= 1 << day.getValue();
        }
        // Only the whole mask is compared. For example, Monday to Saturday (0x3F) matches none of
        // the three phrases and is listed day by day.
        if (bits == 0x7F) return mContext.getString(R.string.every_day);
        if (bits == 0x1F) return mContext.getString(R.string.working_day);
        if (bits == 0x60) return mContext.getString(R.string.weekend);
        StringBuilder text = new StringBuilder();
        // Bits beyond the length of weeks are never read, so they add no text.
        for (int i = 0; i < weeks.length; i++) {
            if ((bits & (1 << i)) != 0) {
                // The day names are joined with the ideographic comma.
                if (text.length() > 0) text.append("、");
                text.append(weeks[i]);
            }
        }
        return text.toString();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View layContent;
        TextView tvTime;
        TextView tvRepeat;
        TextView tvAction;
        SwitchView svEnable;
        TextView tvDelete;

        ViewHolder(View view) {
            super(view);
            layContent = view.findViewById(R.id.lay_timing_content);
            tvTime = view.findViewById(R.id.tv_timing_time);
            tvRepeat = view.findViewById(R.id.tv_timing_repeat);
            tvAction = view.findViewById(R.id.tv_timing_action);
            svEnable = view.findViewById(R.id.sv_timing_enable);
            tvDelete = view.findViewById(R.id.tv_timing_delete);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemDelete(int position);

        void clockOnOrOff(int position, boolean isOpen);
    }
}
