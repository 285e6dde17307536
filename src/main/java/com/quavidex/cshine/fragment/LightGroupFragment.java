/*
 * Shows the light groups stored in the database and routes the user into color setting or group
 * editing. initAllMembersData prepares the ListView and adapter, then loads the groups.
 * initGroupData runs again each time the fragment's visibility changes and on EVENT_UPDATE_GROUP,
 * switching between the empty layout and the list. Tapping a group asks BleManager.initCmdGroup
 * first: true opens ColorSettingActivity, and false shows a tip dialog. A new group can be added
 * only while fewer than 6 exist and a device is connected.
 */
package com.quavidex.cshine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.cshine.R;
import com.quavidex.cshine.activity.ColorSettingActivity;
import com.quavidex.cshine.activity.GroupEditActivity;
import com.quavidex.cshine.adapter.GroupAdapter;
import com.quavidex.cshine.bean.DeviceBean;
import com.quavidex.cshine.bean.EventBusMessage;
import com.quavidex.cshine.bean.GroupBean;
import com.quavidex.cshine.dialog.ToastNoDoneDialogFragment;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.manager.GreenDaoManager;
import com.quavidex.cshine.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class LightGroupFragment extends BaseFragment {

    private static final String TAG = LightGroupFragment.class.getSimpleName();
    @BindView(R.id.rv_light_group)
    ListView rvLightGroup;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.ll_virtual_device)
    LinearLayout llVirtualDevice;
    @BindView(R.id.ll_listview)
    FrameLayout llListview;

    private int oldY;
    /**
     * Holds a copy of the last query, used only for the empty check; the adapter receives the
     * query list directly.
     */
    private ArrayList<GroupBean> groups = new ArrayList<>();
    private GroupAdapter mGroupAdapter;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_light_group;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        initGroup();
        initGroupData();
    }

    private void initGroup() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Header view above the group list
        View topView = getLayoutInflater().inflate(R.layout.item_headview, null);
        // The header is added before setAdapter, which older ListView versions require.
        rvLightGroup.addHeaderView(topView);
        mGroupAdapter = new GroupAdapter(getActivity());
        rvLightGroup.setNestedScrollingEnabled(false);
        rvLightGroup.setAdapter(mGroupAdapter);
        // The result of initCmdGroup decides whether the color screen opens or the tip dialog
        // shows.
        mGroupAdapter.setListener(groupBean -> {
            if (BleManager.getInstance().initCmdGroup(groupBean)) {
                startActivity(new Intent(mContext, ColorSettingActivity.class));
            } else {
                ToastNoDoneDialogFragment toastNoDoneDialogFragment = new ToastNoDoneDialogFragment();
                Bundle bundle = new Bundle();
                String tip = getString(R.string.has_connect_device);
                bundle.putString(Constants.INTENT_TOAST_TIP, tip);
                toastNoDoneDialogFragment.setArguments(bundle);
                toastNoDoneDialogFragment.show(getActivity().getSupportFragmentManager(), "");
            }
        });
    }

    /**
     * Queries the groups again and refreshes the view. With zero groups the empty layout shows and
     * the list is gone. The virtual-device prompt shows only when no device is connected;
     * INVISIBLE keeps its space in the layout.
     */
    private void initGroupData() {
        List<GroupBean> groupBeans = GreenDaoManager.getInstance().queryGroups();
        logShow("group: " + groupBeans.size());
        groups.clear();
        groups.addAll(groupBeans);
        llEmpty.setVisibility(groups.size() == 0 ? View.VISIBLE : View.GONE);
        llListview.setVisibility(groups.size() == 0 ? View.GONE : View.VISIBLE);
        logShow("group: " + groups.size());
        mGroupAdapter.setGroups(groupBeans);

        ArrayList<DeviceBean> connectedDevices = BleManager.getInstance().getConnectedDevices();
        llVirtualDevice.setVisibility(connectedDevices.size() == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * img_add and tv_no share the add path.
     */
    @OnClick({R.id.img_add, R.id.tv_virtual_device, R.id.tv_no})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.img_add:
            case R.id.tv_no:
                // A fresh database query; this local shadows the field. Six or more existing
                // groups block adding.
                List<GroupBean> groups = GreenDaoManager.getInstance().queryGroups();
                if (groups.size() >= 6) {
                    ToastNoDoneDialogFragment toastNoDoneDialogFragment = new ToastNoDoneDialogFragment();
                    Bundle bundle = new Bundle();
                    String tip = getString(R.string.add_group_max);
                    bundle.putString(Constants.INTENT_TOAST_TIP, tip);
                    toastNoDoneDialogFragment.setArguments(bundle);
                    toastNoDoneDialogFragment.show(getActivity().getSupportFragmentManager(), "");
                    return;
                }
                ArrayList<DeviceBean> connectedDevices = BleManager.getInstance().getConnectedDevices();
                // At least one connected device is needed before the edit screen opens.
                if (connectedDevices.size() == 0) {
                    ToastNoDoneDialogFragment toastNoDoneDialogFragment = new ToastNoDoneDialogFragment();
                    Bundle bundle = new Bundle();
                    String tip = getString(R.string.has_connect_device);
                    bundle.putString(Constants.INTENT_TOAST_TIP, tip);
                    toastNoDoneDialogFragment.setArguments(bundle);
                    toastNoDoneDialogFragment.show(getActivity().getSupportFragmentManager(), "");
                    return;
                }

                Intent intent = new Intent(mContext, GroupEditActivity.class);
                // Marks the launch as adding a new group.
                intent.putExtra(Constants.INTENT_GROUP_ADD, true);
                startActivity(intent);
                break;
            case R.id.tv_virtual_device:
                // Sets up a virtual device in BleManager, then opens the color screen without any
                // connection check.
                BleManager.getInstance().initVirtualDevice();
                startActivity(new Intent(mContext, ColorSettingActivity.class));
                break;
        }
    }

    @Override
    public void getEventBus(EventBusMessage msg) {
        String message = msg.message;
        switch (message) {
            case Constants.EVENT_DEVICE_CONNECTED:
                GroupBean group = BleManager.getInstance().getGroup();
                if (null != group) {
                    List<GroupBean> groupBeans = GreenDaoManager.getInstance().queryGroup(group.getId());
                    if (groupBeans.size() > 0) {
                        GroupBean groupBean = groupBeans.get(0);
                        BleManager.getInstance().initCmdGroup(groupBean);
                    }
                }
                break;
            case Constants.EVENT_UPDATE_GROUP:
                initGroupData();
                break;
        }
    }


    @Override
    protected void onShowFragment(boolean isFragmentVisible) {
        super.onShowFragment(isFragmentVisible);
        // Runs whether the fragment is being shown or hidden.
        initGroupData();
    }

    /**
     * Logs at error level under the class tag.
     */
    private void logShow(String msg) {
        Log.e(TAG, msg);
    }

}
