/*
 * Lists BLE devices, with connected ones first at state 2 and scanned but unconnected ones after
 * at state 0. The list changes as EventBus messages report found, connected and disconnected
 * devices. refreshScan rebuilds the list from BleManager's snapshots and starts a 10-second timer.
 * If the timer fires while the list is still empty, a no-device dialog offers a retry that calls
 * refreshScan again. startScan and stopScan only manage that timer subscription. The connect and
 * disconnect buttons delegate to the adapter, and showConnectButtons picks which one to show from
 * the adapter's selected-device state.
 */
package com.quavidex.cshine.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.cshine.R;
import com.quavidex.cshine.adapter.DeviceScanAdapter;
import com.quavidex.cshine.bean.DeviceBean;
import com.quavidex.cshine.bean.EventBusMessage;
import com.quavidex.cshine.dialog.NoDeviceDialogFragment;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.manager.GreenDaoManager;
import com.quavidex.cshine.utils.Constants;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceScanActivity extends BaseActivity {
    private static final String TAG = DeviceScanActivity.class.getSimpleName();

    @BindView(R.id.lay_root)
    LinearLayout layRoot;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lay_searching)
    LinearLayout laySearching;
    @BindView(R.id.iv_search_loading)
    ImageView ivSearchLoading;
    @BindView(R.id.lay_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tv_connect_all_device)
    TextView tvConnectDevice;
    @BindView(R.id.tv_disconnect_device)
    TextView tvDisconnectDevice;
    @BindView(R.id.rv_scan_device)
    RecyclerView rvScanDevice;

    private DeviceScanAdapter mAdapter;
    /**
     * The 10-second timer from startScan. It is disposed and replaced on each start, and disposed
     * on pause.
     */
    private Disposable scanSubscribe;

    @Override
    protected int getContentView() {
        return R.layout.activity_device_scan;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(layRoot, false);
        // Must run before refreshScan, because it creates mAdapter, which refreshScan uses at
        // once.
        initUI();
        refreshScan();
        initBle();
    }

    /**
     * Connected devices are added with state 2. A scanned device is added with state 0 only if its
     * MAC does not appear in the connected list's toString(), so this relies on DeviceBean's
     * string form containing the MAC.
     */
    private void initData() {
        List<DeviceBean> connectedDevices = BleManager.getInstance().getConnectedDevices();
        connectedDevices.forEach(device -> {
            device.setDeviceState(2);
            mAdapter.getDevices().add(device);
        });
        List<DeviceBean> scanDevices = BleManager.getInstance().getScanDevices();
        scanDevices.forEach(scanDevice -> {
            if (!connectedDevices.toString().contains(scanDevice.getDeviceMac())) {
                scanDevice.setDeviceState(0);
                mAdapter.getDevices().add(scanDevice);
            }
        });
        mAdapter.notifyDataSetChanged();
    }

    private void refreshScan() {
        // Clears and notifies first, so stale rows are gone before the list is rebuilt.
        mAdapter.getDevices().clear();
        mAdapter.notifyDataSetChanged();
        initData();
        // An empty list shows the searching indicator. Otherwise the refresh spinner shows for 2
        // seconds.
        if (mAdapter.getDevices().size() == 0) {
            laySearching.setVisibility(View.VISIBLE);
        } else {
            laySearching.setVisibility(View.GONE);
            refreshLayout.setRefreshing(true);
            // AutoDispose ties the timer to the lifecycle, so the spinner callback is dropped once
            // the activity is destroyed.
            Observable.timer(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(aLong -> refreshLayout.setRefreshing(false));
        }
        // Restarts the 10-second timer, whether or not devices were found.
        startScan();
    }

    private void initUI() {
        tvTitle.setText(R.string.connect_device);
        ivSearchLoading.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.loading_animation));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mAdapter = new DeviceScanAdapter(this);
        rvScanDevice.setLayoutManager(layoutManager);
        rvScanDevice.setHasFixedSize(true);
        rvScanDevice.setNestedScrollingEnabled(false);
        rvScanDevice.setAdapter(mAdapter);
        // With a new adapter, this sets the buttons for the adapter's initial selection state.
        showConnectButtons();
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent);
        refreshLayout.setOnRefreshListener(() -> {
            // A pull-to-refresh during a connection attempt is ignored, and the spinner is stopped
            // at once.
            if (BleManager.getInstance().isConnecting()) {
                refreshLayout.setRefreshing(false);
                return;
            }
            refreshScan();
            Observable.timer(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(aLong -> refreshLayout.setRefreshing(false));
        });
        rvScanDevice.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Swipe refresh is enabled only when the list sits at its top. For example, a
                // first row with top -30 (partly scrolled off) disables it, and an empty list
                // gives 0, which enables it.
                int topRowVerticalPosition =
                        recyclerView.getChildCount() == 0 ? 0 : recyclerView.getChildAt(0).getTop();
                refreshLayout.setEnabled(topRowVerticalPosition >= 0 && !recyclerView.canScrollVertically(-1));
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * State 0 shows only the connect button, and 2 shows only the disconnect button. Any other
     * value, such as 1, hides both.
     */
    public void showConnectButtons() {
        int selectDeviceState = mAdapter.getSelectDeviceState();
        logShow("selectDeviceState: " + selectDeviceState);
        tvConnectDevice.setVisibility(selectDeviceState == 0 ? View.VISIBLE : View.GONE);
        tvDisconnectDevice.setVisibility(selectDeviceState == 2 ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(EventBusMessage message) {
        super.onEvent(message);
        String mac;
        switch (message.message) {
            case Constants.EVENT_SCAN_DEVICE:
                mac = (String) message.value;
                // A MAC already present in the list's toString() is ignored, so repeated scan
                // reports add no duplicate rows.
                if (mAdapter.getDevices().toString().contains(mac)) {
                    return;
                }
                laySearching.setVisibility(View.GONE);
                // The result is used without a null check. Stored auto-connect devices get state
                // 1, and all others get state 0.
                DeviceBean deviceBean = GreenDaoManager.getInstance().queryDevice(mac);
                if (deviceBean.getAutoConnect())
                    deviceBean.setDeviceState(1);
                else
                    deviceBean.setDeviceState(0);
                deviceBean.setSelected(false);
                mAdapter.getDevices().add(deviceBean);
                mAdapter.notifyDataSetChanged();
                break;
            case Constants.EVENT_SCAN_STOP:
                break;
            case Constants.EVENT_DEVICE_CONNECTED:
                laySearching.setVisibility(View.GONE);
                mac = (String) message.value;
                // A newly connected device missing from the list is put at the top by building a
                // new list and copying it back into the adapter's list.
                if (!mAdapter.getDevices().toString().contains(mac)) {
                    List<DeviceBean> addList = new ArrayList<>();
                    DeviceBean device = GreenDaoManager.getInstance().queryDevice(mac);
                    device.setDeviceState(2);
                    addList.add(device);
                    addList.addAll(mAdapter.getDevices());
                    mAdapter.getDevices().clear();
                    mAdapter.getDevices().addAll(addList);
                }
                // Marks the matching row as connected, whether it was just inserted or already
                // listed, then notifies once and returns.
                for (DeviceBean item : mAdapter.getDevices()) {
                    if (item.getDeviceMac().equals(mac)) {
                        item.setDeviceState(2);
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                }
                break;
            case Constants.EVENT_DEVICE_DISCONNECTED: // 断开连接
                mac = (String) message.value;
                // Only the first row with this MAC is reset to state 0; if none matches, nothing
                // changes.
                for (DeviceBean item : mAdapter.getDevices()) {
                    if (item.getDeviceMac().equals(mac)) {
                        item.setDeviceState(0);
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disposing the timer on pause means the no-device dialog cannot appear while the screen
        // is in the background.
        stopScan();
    }

    private void startScan() {
        if (scanSubscribe != null && !scanSubscribe.isDisposed())
            scanSubscribe.dispose();
        // This subscription has no AutoDispose, so it is ended only through stopScan or a later
        // startScan.
        scanSubscribe = Observable.timer(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    stopScan();
                    // The dialog appears only when the timer ends with no devices; its done action
                    // runs a fresh refreshScan.
                    if (mAdapter.getDevices().size() == 0) {
                        NoDeviceDialogFragment fragment = new NoDeviceDialogFragment();
                        fragment.show(getSupportFragmentManager(), "");
                        fragment.setDoneListener(this::refreshScan);
                    }
                });
    }

    private void stopScan() {
        if (scanSubscribe != null && !scanSubscribe.isDisposed())
            scanSubscribe.dispose();
    }

    @OnClick({R.id.lay_left, R.id.tv_connect_all_device, R.id.tv_disconnect_device})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                finish();
                break;
            case R.id.tv_connect_all_device:
                mAdapter.connectDevices();
                break;
            case R.id.tv_disconnect_device:
                mAdapter.disconnectDevices();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the selected flag on every listed bean, matching the unselected state that newly
        // scanned beans get.
        for (DeviceBean device : mAdapter.getDevices()) {
            device.setSelected(false);
        }
    }

    private void logShow(String text) {
        // Logs at error level, so the messages show even under strict log filters.
        Log.e(TAG, text);
    }

}
