package com.quavidex.cshine.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.quavidex.cshine.bean.EventBusMessage;
import com.quavidex.cshine.manager.BleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    protected abstract int getContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        ButterKnife.bind(this);
        mContext = this;
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Keeps the screen's content clear of the status bar. Safe to call again on the same root.
     */
    protected void initTitle(ViewGroup root, boolean fullScreen) {
        if (root == null || fullScreen || root.getTag() != null) {
            return;
        }
        int top = 0;
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            top = getResources().getDimensionPixelSize(id);
        }
        root.setPadding(root.getPaddingLeft(), root.getPaddingTop() + top, root.getPaddingRight(), root.getPaddingBottom());
        root.setTag(top);
    }

    /**
     * A screen that belongs to one light returns true to close when that light disconnects.
     */
    public boolean finishByDisconnect() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage message) {
        if ("device_disconnected".equals(message.message) && finishByDisconnect()
                && BleManager.getInstance().getCmdDevices().contains(message.value)) {
            finish();
        }
    }

    /**
     * Bluetooth on, the scan permissions granted, then a scan.
     */
    protected void initBle() {
    }
}
