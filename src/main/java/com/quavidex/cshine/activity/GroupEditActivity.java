/*
 * Screen for creating a new device group or editing an existing one; an intent flag picks the mode
 * and, when editing, the intent also carries the group. Pending choices are held in views rather
 * than fields. The background index is in civGroupBg's tag and the name is in tvGroupName's text.
 * The chosen devices are in tvAllDevices, with comma-joined names as its text and comma-joined
 * MACs as its tag. Three slide-up panels edit these values, and their save buttons validate before
 * copying back. Saving the group reads the views, writes group and membership rows through
 * GreenDaoManager, posts an update event and finishes.
 */
package com.quavidex.cshine.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.cshine.R;
import com.quavidex.cshine.adapter.GroupBgAdapter;
import com.quavidex.cshine.adapter.GroupDeviceAdapter;
import com.quavidex.cshine.bean.DeviceBean;
import com.quavidex.cshine.bean.EventBusMessage;
import com.quavidex.cshine.bean.GroupBean;
import com.quavidex.cshine.bean.GroupDeviceBean;
import com.quavidex.cshine.dialog.CancelGroupEditFragment;
import com.quavidex.cshine.dialog.ToastDialogFragment;
import com.quavidex.cshine.dialog.ToastNoDoneDialogFragment;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.manager.GreenDaoManager;
import com.quavidex.cshine.utils.Constants;
import com.quavidex.cshine.weidge.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GroupEditActivity extends BaseActivity {

    @BindView(R.id.lay_root)
    FrameLayout layRoot;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.civ_group_bg)
    CircleImageView civGroupBg;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.tv_all_devices)
    TextView tvAllDevices;
    @BindArray(R.array.group_bgs)
    TypedArray groupBgs;
    @BindView(R.id.lay_select_group_bgs)
    LinearLayout laySelectGroupBgs;
    @BindView(R.id.rv_group_bgs)
    RecyclerView rvGroupBgs;
    @BindView(R.id.lay_select_group_devices)
    LinearLayout laySelectGroupDevices;
    @BindView(R.id.rv_group_devices)
    RecyclerView rvGroupDevices;
    @BindView(R.id.lay_select_group_name)
    LinearLayout laySelectGroupName;
    @BindView(R.id.et_group_name)
    EditText etGroupName;

    private GroupBgAdapter mGroupBgAdapter;
    private GroupDeviceAdapter mGroupDeviceAdapter;

    /**
     * True when creating a group; group then stays null, so each use of group is guarded by this
     * flag.
     */
    private boolean addGroup;
    private GroupBean group;

    @Override
    protected int getContentView() {
        return R.layout.activity_group_edit;
    }

    /**
     * Candidate devices for the device picker, filled once by initData; getDeviceName and the
     * final save loop also read it.
     */
    private ArrayList<DeviceBean> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(layRoot, false);
        // A missing extra defaults to false, which means edit mode, so the group extra is then
        // required.
        addGroup = getIntent().getBooleanExtra(Constants.INTENT_GROUP_ADD, false);
        if (!addGroup) {
            group = getIntent().getParcelableExtra(Constants.INTENT_GROUP_DETAIL);
        }
        // initData runs first so the device list is already filled when initUI hands it to the
        // device adapter.
        initData();
        initUI();
    }

    private void initUI() {
        //设置标题
        tvTitle.setText(addGroup ? R.string.add_group : R.string.group_edit);

        // 设置圆形背景样式
        setCivImage(addGroup ? 0 : group.getGroupBgIndex());

        //分组名字
        tvGroupName.setText(addGroup ? "" : group.getGroupName());

        // 所含设备名字和mac地址（逗号分隔）
        tvAllDevices.setText(formatName());
        // The MAC list in the tag is what the picker and the save step read later; the names are
        // for display only. Both strings follow the same queryGroupDevices order.
        tvAllDevices.setTag(formatMac());

        // Backgrounds are shown in a three-column grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mGroupBgAdapter = new GroupBgAdapter(this, groupBgs);
        rvGroupBgs.setLayoutManager(layoutManager);
        rvGroupBgs.setHasFixedSize(true);
        rvGroupBgs.setNestedScrollingEnabled(false);
        rvGroupBgs.setAdapter(mGroupBgAdapter);
        // Picking a background applies it at once and closes the panel; there is no separate save
        // step.
        mGroupBgAdapter.setListener((index) -> {
            setCivImage(index);
            showLayout(laySelectGroupBgs, View.GONE);
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mGroupDeviceAdapter = new GroupDeviceAdapter(this);
        rvGroupDevices.setLayoutManager(linearLayoutManager);
        rvGroupDevices.setHasFixedSize(true);
        rvGroupDevices.setNestedScrollingEnabled(false);
        rvGroupDevices.setAdapter(mGroupDeviceAdapter);
        mGroupDeviceAdapter.setDevices(devices);
        // The adapter calls this with a device bean; the only response here is a tip dialog
        // showing the add_device_max text.
        mGroupDeviceAdapter.setListener((bean) -> {
            ToastNoDoneDialogFragment fragment = new ToastNoDoneDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Constants.INTENT_TOAST_TIP, mContext.getString(R.string.add_device_max));
            fragment.setArguments(bundle);
            fragment.show(getSupportFragmentManager(), "");
        });
    }

    // 格式化设备名字 eg: Q,W,E,R,T
    private String formatName() {
        // A new group has no stored members, so both the name text and the MAC tag start empty.
        if (addGroup) return "";
        StringBuilder sb = new StringBuilder();
        // Each member's display name needs a second lookup by MAC; for example, members with MACs
        // A and B named Q and W give "Q,W".
        List<GroupDeviceBean> deviceBeans = GreenDaoManager.getInstance().queryGroupDevices(group.getId());
        for (int i = 0; i < deviceBeans.size(); i++) {
            GroupDeviceBean deviceBean = deviceBeans.get(i);
            String mac = deviceBean.getDeviceMac();
            DeviceBean bean = GreenDaoManager.getInstance().queryDevice(mac);
            sb.append(bean.getDeviceName());
            // A comma goes only between entries, so one device gives "Q" and no devices give "".
            if (i < deviceBeans.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    //格式化mac地址 eg: 12,13,14,15,16
    private String formatMac() {
        if (addGroup) return "";
        StringBuilder sb = new StringBuilder();
        List<GroupDeviceBean> deviceBeans = GreenDaoManager.getInstance().queryGroupDevices(group.getId());
        for (int i = 0; i < deviceBeans.size(); i++) {
            GroupDeviceBean deviceBean = deviceBeans.get(i);
            sb.append(deviceBean.getDeviceMac());
            if (i < deviceBeans.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    private void setCivImage(int index) {
        // If the index has no resource in the array, group_bg1 is shown. The index itself is
        // stored as the tag, which later code casts back to int.
        civGroupBg.setImageResource(groupBgs.getResourceId(index, R.mipmap.group_bg1));
        civGroupBg.setTag(index);
    }

    //如果是添加分组则所有连接设备列出来单独显示
    // 如果是编辑则加载分组中设备和已连接但还没进分组中的设备
    private void initData() {
        // In add mode the candidates are exactly the currently connected devices.
        if (addGroup) {
            ArrayList<DeviceBean> connectedDevice = BleManager.getInstance().getConnectedDevices();
            devices.addAll(connectedDevice);
        } else {
            List<GroupDeviceBean> groupDeviceBeans = GreenDaoManager.getInstance().queryGroupDevices(group.getId());
            for (GroupDeviceBean bean : groupDeviceBeans) {
                // In edit mode the stored members come first, rebuilt with their stored names and
                // tagged with this group's id.
                String deviceName = GreenDaoManager.getInstance().queryDevice(bean.getDeviceMac()).getDeviceName();
                devices.add(new DeviceBean(deviceName, bean.getDeviceMac(), group.getId()));
            }

            ArrayList<DeviceBean> connectedDevice = BleManager.getInstance().getConnectedDevices();
            // A connected device is appended only if its MAC does not appear in the member list's
            // string form.
            for (DeviceBean bean : connectedDevice) {
                //设备未在组内则加入
                if (!groupDeviceBeans.toString().contains(bean.getDeviceMac()))
                    devices.add(bean);
            }
        }
    }

    /**
     * All panel open, close and save controls share this one handler.
     */
    @OnClick({R.id.lay_left, R.id.lay_group_bg, R.id.lay_group_devices, R.id.lay_group_name,
            R.id.iv_group_bg_close, R.id.tv_group_name_save, R.id.iv_rename_close,
            R.id.iv_select_device_close, R.id.tv_group_device_save, R.id.tv_group_save,
            R.id.v_select_group_bg, R.id.v_select_devices, R.id.v_rename})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                // When something has been entered, a confirm dialog opens and finishing is left to
                // its done listener.
                if (checkCancelAdd()) break;
                finish();
                break;
            case R.id.lay_group_bg:
                // Preselects the background currently shown in the circle image.
                mGroupBgAdapter.setCurIndex((int) civGroupBg.getTag());
                showLayout(laySelectGroupBgs, View.VISIBLE);
                break;
            case R.id.lay_group_devices:
                // The tag holds the comma-joined MACs set by initUI or by the last device-panel
                // save.
                String mac = tvAllDevices.getTag().toString();
                mGroupDeviceAdapter.setSelectedDevice(mac);
                showLayout(laySelectGroupDevices, View.VISIBLE);
                break;
            case R.id.lay_group_name:
                String oldName = tvGroupName.getText().toString();
                etGroupName.setText(oldName);
                // Places the cursor at the end of the existing name.
                etGroupName.setSelection(oldName.length());
                showLayout(laySelectGroupName, View.VISIBLE);
                break;
            case R.id.iv_group_bg_close:
            case R.id.v_select_group_bg:
                showLayout(laySelectGroupBgs, View.GONE);
                break;
            case R.id.iv_rename_close:
            case R.id.v_rename:
                showLayout(laySelectGroupName, View.GONE);
                break;
            case R.id.iv_select_device_close:
            case R.id.v_select_devices:
                showLayout(laySelectGroupDevices, View.GONE);
                break;
            case R.id.tv_group_name_save:
                String name = etGroupName.getText().toString().trim();
                // An empty name shows a tip and leaves the panel open with the old name unchanged.
                if (checkGroupName(name)) return;
                tvGroupName.setText(name);
                showLayout(laySelectGroupName, View.GONE);
                break;
            case R.id.tv_group_device_save:
                String selectMac = null;
                String selectNames = null;
                // Names and MACs are built in the same pass, so they stay in the same order. For
                // example, {A:true, B:false, C:true} gives the names of A and C, and the MACs
                // "A,C".
                Map<String, Boolean> selectedByMac = mGroupDeviceAdapter.getSelectedByMac();
                Iterator<Map.Entry<String, Boolean>> entries = selectedByMac.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, Boolean> entry = entries.next();
                    String deviceMac = entry.getKey();
                    boolean isSelected = entry.getValue();
                    if (isSelected) {
                        // The first selected device starts each string, so there is no leading
                        // comma.
                        if (TextUtils.isEmpty(selectNames)) {
                            selectNames = getDeviceName(deviceMac);
                        } else {
                            selectNames = selectNames + "," + getDeviceName(deviceMac);
                        }
                        if (TextUtils.isEmpty(selectMac)) {
                            selectMac = deviceMac;
                        } else {
                            selectMac = selectMac + "," + deviceMac;
                        }
                    }
                }
                // If nothing is selected, selectMac stays null; checkGroupMac rejects it, the
                // panel stays open and the previous selection is kept.
                if (checkGroupMac(selectMac)) return;
                tvAllDevices.setText(selectNames);
                tvAllDevices.setTag(selectMac);
                showLayout(laySelectGroupDevices, View.GONE);
                break;
            case R.id.tv_group_save:
                String groupName = tvGroupName.getText().toString();
                int groupBgIndex = (int) civGroupBg.getTag();
                String macs = (String) tvAllDevices.getTag();
                // An empty name falls back to the field's hint, so the name check below fails only
                // if the hint is empty too.
                if (TextUtils.isEmpty(groupName))
                    groupName = tvGroupName.getHint().toString();
                if (checkGroupName(groupName)) return;
                if (checkGroupMac(macs)) return;
                GroupBean groupBean = new GroupBean(groupName, groupBgIndex);
                if (addGroup) {
                    // The new row id returned here is the group id stored on each membership row.
                    long groupId = GreenDaoManager.getInstance().insertGroup(groupBean);
                    //将记录插入二表中
                    for (DeviceBean bean : devices) {
                        String deviceMac = bean.getDeviceMac();
                        //判断设备是否在组内
                        if (macs.contains(deviceMac)) {
                            GroupDeviceBean groupDeviceBean = new GroupDeviceBean(deviceMac, groupId);
                            GreenDaoManager.getInstance().insertGroupDevice(groupId, groupDeviceBean);
                        }
                    }
                } else {
                    // Editing keeps the existing id and updates that row, then replaces all
                    // membership rows: it deletes them and reinserts the selected ones.
                    groupBean.setId(group.getId());
                    GreenDaoManager.getInstance().updateGroup(groupBean.getId(), groupBean);
                    GreenDaoManager.getInstance().deleteGroupDevices(group.getId());
                    for (DeviceBean bean : devices) {
                        String deviceMac = bean.getDeviceMac();
                        if (macs.contains(deviceMac)) {
                            GroupDeviceBean groupDeviceBean = new GroupDeviceBean(deviceMac, group.getId());
                            GreenDaoManager.getInstance().insertGroupDevice(group.getId(), groupDeviceBean);
                        }
                    }
                }
                // Other screens listening on EventBus get the update signal before this screen
                // finishes.
                EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_UPDATE_GROUP));
                finish();
                break;
        }
    }

    /**
     * Returns true when the name is rejected and a tip is shown, so callers stop on true.
     */
    private boolean checkGroupName(String name) {
        if (TextUtils.isEmpty(name)) {
            ToastDialogFragment fragment = new ToastDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Constants.INTENT_TOAST_TIP, getString(R.string.hint_group_name));
            fragment.setArguments(bundle);
            fragment.show(getSupportFragmentManager(), "");
            return true;
        }
        return false;
    }

    private boolean checkGroupMac(String macs) {
        if (TextUtils.isEmpty(macs)) {
            ToastDialogFragment fragment = new ToastDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Constants.INTENT_TOAST_TIP, getString(R.string.select_device));
            fragment.setArguments(bundle);
            fragment.show(getSupportFragmentManager(), "");
            return true;
        }
        return false;
    }

    //通过设备的mac地址取出设备的名字
    private String getDeviceName(String mac) {
        // Linear search over the candidate list; returns "" when the MAC is not found.
        for (DeviceBean bean : devices) {
            if (bean.getDeviceMac().equals(mac)) {
                return bean.getDeviceName();
            }
        }
        return "";
    }

    private void showLayout(LinearLayout layout, int visible) {
        // Showing uses the slide-to-top animation, and any other visibility uses slide-to-bottom.
        Animation animation = visible == View.VISIBLE ? getVisAnimation() : getGoneAnimation();
        layout.startAnimation(animation);
        layout.setVisibility(visible);
    }

    @Override
    public void onBackPressed() {
        // Back closes open panels one at a time, in this order, before leaving is considered.
        if (laySelectGroupName.getVisibility() == View.VISIBLE) {
            showLayout(laySelectGroupName, View.GONE);
        } else if (laySelectGroupBgs.getVisibility() == View.VISIBLE) {
            showLayout(laySelectGroupBgs, View.GONE);
        } else if (laySelectGroupDevices.getVisibility() == View.VISIBLE) {
            showLayout(laySelectGroupDevices, View.GONE);
        } else {
            // Leaving by back uses the same confirmation rule as the left header button.
            if (checkCancelAdd()) return;
            super.onBackPressed();
        }
    }

    private Animation getGoneAnimation() {
        return AnimationUtils.loadAnimation(this, R.anim.anim_slide_to_bottom);
    }

    private Animation getVisAnimation() {
        return AnimationUtils.loadAnimation(this, R.anim.anim_slide_to_top);
    }

    private boolean checkCancelAdd() {
        // Only an untouched form leaves without asking: empty name, background index 0 and no
        // devices. An edited group usually has these filled, so the dialog appears.
        if (TextUtils.isEmpty(tvGroupName.getText().toString()) &&
                (int) civGroupBg.getTag() == 0 && TextUtils.isEmpty(tvAllDevices.getText().toString()))
            return false;

        CancelGroupEditFragment fragment = new CancelGroupEditFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(Constants.INTENT_GROUP_ADD, addGroup);
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "");
        // finish runs only when the dialog's done action fires; otherwise the screen stays open.
        fragment.setDoneListener(this::finish);
        return true;
    }


}
