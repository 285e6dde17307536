/*
 * Shows the days from R.array.every_week in a list, with the caller's current days ticked, and
 * returns the user's choice as a boolean array indexed by the caller's day codes. The caller's
 * list of codes seeds selectedWeek, and the adapter's callback onClick(boolean[]) replaces it with
 * the adapter's own array. The title's back view and the system back button both return that array
 * with RESULT_OK, so the screen never replies with a cancellation. An array with no entry set is
 * what the caller reads as only once.
 */
package com.quavidex.cshine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.cshine.R;
import com.quavidex.cshine.adapter.WeekAdapter;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.utils.Constants;

import java.io.Serializable;
import java.util.List;

/**
 * 闹钟的重复选择,星期选择
 */
public class TimingRepeatActivity extends BaseActivity implements WeekAdapter.OnItemClickListener {
    @BindView(R.id.lay_root)
    LinearLayout layRoot;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_week)
    RecyclerView rvWeek;

    /**
     * Index k is true when day code k is selected; it stays all false for a one-time alarm until
     * the adapter reports a change.
     */
    private boolean[] selectedWeek = {false,false,false,false,false,false,false};

    /**
     * The list holds day codes 0 to 6; isOnce makes the screen open with nothing ticked, whatever
     * the list holds.
     */
    public static void startActivity(Activity activity, List<Integer> rstSelect,boolean isOnce) {
        Intent intent = new Intent(activity, TimingRepeatActivity.class);
        // The list must be Serializable. Constants.REQUEST_REPEAT matches TimingEditActivity's repeat case.
        intent.putExtra(Constants.DATA_REPEAT, (Serializable) rstSelect);
        intent.putExtra(Constants.DATA_REPEAT_ONLYONCE, isOnce);
        activity.startActivityForResult(intent, Constants.REQUEST_REPEAT);
    }

    @Override
    public boolean finishByDisconnect() {
        return BleManager.getInstance().getGroup() == null;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_timing_repeat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(layRoot, false);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        tvTitle.setText(getString(R.string.repeat));
        // The unchecked cast expects exactly the List<Integer> that startActivity put in.
        @SuppressWarnings("unchecked")
        List<Integer> rstSelect = (List<Integer>) getIntent().getSerializableExtra(Constants.DATA_REPEAT);
        boolean isOnce = getIntent().getBooleanExtra(Constants.DATA_REPEAT_ONLYONCE,false);
        // Clearing the list means neither the adapter nor selectedWeek sees the stored days.
        if(isOnce){
            rstSelect.clear();
        }
        String[] everyWeek = getResources().getStringArray(R.array.every_week);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvWeek.setHasFixedSize(true);
        rvWeek.setLayoutManager(layoutManager);
        WeekAdapter adapter = new WeekAdapter(this, everyWeek, rstSelect);
        adapter.setListener(this);
        rvWeek.setAdapter(adapter);

        // Each code indexes selectedWeek directly, so a value outside 0 to 6 throws here.
        for(int i = 0; i < rstSelect.size(); i++){
            selectedWeek[rstSelect.get(i)] = true;
        }
    }

    @OnClick(R.id.lay_left)
    public void onClick(View view) {
        if(view.getId() == R.id.lay_left){
            Intent intent = new Intent();
            // If the user never touched the list, this is the array built from the caller's codes;
            // codes [1, 0], for example, send entries 0 and 1 set.
            intent.putExtra(Constants.DATA_REPEAT,selectedWeek);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back always delivers the selection instead of a cancellation.
        Intent intent = new Intent();
        intent.putExtra(Constants.DATA_REPEAT,selectedWeek);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onClick(boolean[] booleans) {
        // Stores the array reference without copying it; the caller reads entries 0 to 6, so it
        // needs at least seven entries.
        selectedWeek = booleans;
    }
}
