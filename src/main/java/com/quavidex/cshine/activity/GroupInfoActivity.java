/*
 * Shows and edits one lighting group: its name, background image index, member devices, light
 * effect and two auto on/off switches. onCreate picks the group, initData builds the candidate
 * device list, and initUI binds the views, the two adapters and the switch listeners. Name,
 * background and member edits are held in views: tvGroupName text, the civGroupBg tag (an index)
 * and the tvAllDevices tag (comma-joined MACs). saveGroup reads these back, writes the group and
 * its device links through GreenDaoManager and posts EVENT_UPDATE_GROUP. Three slide-up panels,
 * for name, background and devices, open and close through showLayout, and back presses close an
 * open panel before leaving.
 */
package com.quavidex.cshine.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.quavidex.cshine.bean.Light;
import com.quavidex.cshine.dialog.DeleteGroupFragment;
import com.quavidex.cshine.dialog.ToastDialogFragment;
import com.quavidex.cshine.dialog.ToastNoDoneDialogFragment;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.manager.GreenDaoManager;
import com.quavidex.cshine.utils.Constants;
import com.quavidex.cshine.weidge.CircleImageView;
import com.quavidex.cshine.weidge.SwitchView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群组信息.
 */
public class GroupInfoActivity extends BaseActivity {

    /**
     * Used only by logShow.
     */
    private static final String TAG = GroupInfoActivity.class.getSimpleName();

    /**
     * Intent extra keys written by startActivity and read back in onCreate.
     */
    private static final String ISEDIT = "ISEDIT";
    private static final String GROUPBEAN = "GROUPBEAN";

    @BindView(R.id.lay_root)
    LinearLayout layRoot;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.civ_group_bg)
    CircleImageView civGroupBg;
    @BindView(R.id.sv_on)
    SwitchView svOn;
    @BindView(R.id.sv_off)
    SwitchView svOff;

    @BindView(R.id.tv_no_effect)
    TextView tvNoEffect;
    @BindView(R.id.tv_random)
    TextView tvRandom;
    @BindView(R.id.tv_colorful)
    TextView tvColorful;

    @BindView(R.id.tv_all_devices)
    TextView tvAllDevices;

    @BindView(R.id.lay_select_group_bgs)
    LinearLayout laySelectGroupBgs;
    @BindView(R.id.rv_group_bgs)
    RecyclerView rvGroupBgs;
    /**
     * Drawable resources for the background choices; a group's background index is a position in
     * this array.
     */
    @BindArray(R.array.group_bgs)
    TypedArray groupBgs;
    private GroupBgAdapter mGroupBgAdapter;
    @BindView(R.id.lay_select_group_devices)
    LinearLayout laySelectGroupDevices;
    @BindView(R.id.rv_group_devices)
    RecyclerView rvGroupDevices;
    /**
     * Candidate devices for the picker: stored members first, then connected devices not already
     * listed. getDeviceName and saveGroup also search this list.
     */
    private ArrayList<DeviceBean> devices = new ArrayList<>();
    private GroupDeviceAdapter mGroupDeviceAdapter;
    @BindView(R.id.lay_select_group_name)
    LinearLayout laySelectGroupName;
    @BindView(R.id.et_group_name)
    EditText etGroupName;
    @BindView(R.id.ll_switch)
    LinearLayout llSwitch;
    @BindView(R.id.img_no_effect)
    ImageView imgNoEffect;
    @BindView(R.id.img_random)
    ImageView imgRandom;
    @BindView(R.id.img_colorful)
    ImageView imgColorful;

    /**
     * The group being edited; effect clicks and saveGroup change it in place and write it back by
     * id.
     */
    private GroupBean group;
    /**
     * Effect codes stored as the group's lightEffect and compared against in updateEffect.
     */
    private int EFFECT_NONE = 0;
    private int EFFECT_RANDOM = 1;
    private int EFFECT_COLORFUL = 2;

    /**
     * With isEdit true, onCreate uses the passed group and hides the switch row. With false, the
     * extra is still written, but onCreate takes the group from BleManager instead.
     */
    public static void startActivity(Context context, boolean isEdit, GroupBean group) {
        Intent intent = new Intent(context, GroupInfoActivity.class);
        intent.putExtra(ISEDIT, isEdit);
        intent.putExtra(GROUPBEAN, group);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_group_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(layRoot, false);

        boolean isEdit = getIntent().getBooleanExtra(ISEDIT, false);
        if (isEdit) {
            group = getIntent().getParcelableExtra(GROUPBEAN);
            llSwitch.setVisibility(View.GONE);
        } else {
            group = BleManager.getInstance().getGroup();
            llSwitch.setVisibility(View.VISIBLE);
        }

        // initData fills devices before initUI hands that list to mGroupDeviceAdapter.
        initData();
        initUI();
        //同步光源状态
        BleManager.getInstance().readLightAutoSwitch();
    }

    private void initUI() {
        tvTitle.setText(R.string.group_setting_info);

        // The screen starts from the stored group; the device row shows names, while its tag keeps
        // the MACs that the picker and saveGroup use.
        updateEffect(group.getLightEffect());
        setCivImage(group.getGroupBgIndex());

        tvGroupName.setText(group.getGroupName());
        tvAllDevices.setText(formatName());
        // Example: members with MACs AA and BB give the tag "AA,BB".
        tvAllDevices.setTag(formatMac());

        // group_bg
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // Background choices appear in a three-column grid.
        mGroupBgAdapter = new GroupBgAdapter(this, groupBgs);
        rvGroupBgs.setLayoutManager(layoutManager);
        rvGroupBgs.setHasFixedSize(true);
        rvGroupBgs.setNestedScrollingEnabled(false);
        rvGroupBgs.setAdapter(mGroupBgAdapter);
        // Choosing a background updates the image and its tag, closes the panel and saves at once.
        mGroupBgAdapter.setListener(new GroupBgAdapter.IOnGroupBgItemClickListener() {
            @Override
            public void onItemClick(int position) {
                setCivImage(position);
                showLayout(laySelectGroupBgs, View.GONE);
                saveGroup();
            }
        });

        // group_device
        LinearLayoutManager dLayoutManager = new LinearLayoutManager(this);
        mGroupDeviceAdapter = new GroupDeviceAdapter(this);
        rvGroupDevices.setLayoutManager(dLayoutManager);
        rvGroupDevices.setHasFixedSize(true);
        rvGroupDevices.setNestedScrollingEnabled(false);
        rvGroupDevices.setAdapter(mGroupDeviceAdapter);
        mGroupDeviceAdapter.setDevices(devices);
        // Shows the add_device_max toast whenever the adapter calls back; the adapter decides when
        // that happens.
        mGroupDeviceAdapter.setListener(new GroupDeviceAdapter.OnAddDeviceListener() {
            @Override
            public void onAddDevice(DeviceBean device) {
                ToastNoDoneDialogFragment toastFragment = new ToastNoDoneDialogFragment();
                Bundle args = new Bundle();
                args.putString(Constants.INTENT_TOAST_TIP, mContext.getString(R.string.add_device_max));
                toastFragment.setArguments(args);
                toastFragment.show(getSupportFragmentManager(), "");
            }
        });

        // Opening svOn sends false and closing it sends true. svOff and onEvent, which writes !on
        // and !off, follow the same inversion, so each path sends the same value for the same
        // visible state.
        svOn.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                svOn.setOpened(true);
                BleManager.getInstance().writeAutoConnectSwitch(false);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                svOn.setOpened(false);
                BleManager.getInstance().writeAutoConnectSwitch(true);
            }
        });
        svOff.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                svOff.setOpened(true);
                BleManager.getInstance().writeAutoDisconnectedSwitch(false);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                svOff.setOpened(false);
                BleManager.getInstance().writeAutoDisconnectedSwitch(true);
            }
        });
    }

    /**
     * For each stored link, the device record supplies the name, and a new DeviceBean is built
     * from that name, the link's MAC and the group id.
     */
    private void initData() {
        //查询已经存在的设备
        List<GroupDeviceBean> groupDevices = GreenDaoManager.getInstance().queryGroupDevices(group.getId());
        logShow("groupDevices: " + groupDevices.toString());
        for (GroupDeviceBean gd : groupDevices) {
            DeviceBean device = GreenDaoManager.getInstance().queryDevice(gd.getDeviceMac());

            String deviceName = device.getDeviceName();
            String deviceMac = gd.getDeviceMac();
            devices.add(new DeviceBean(deviceName, deviceMac, group.getId()));
        }
        logShow("device1: " + devices.toString());

        //查询当前连接的设备
        ArrayList<DeviceBean> deviceBeans = BleManager.getInstance().getConnectedDevices();
        logShow("connectedDevices: " + deviceBeans.toString());
        // A connected device is appended only when its MAC does not occur in the text of the
        // stored link list. A connected member therefore appears once, from the first loop.
        for (DeviceBean d : deviceBeans) {
            if (!groupDevices.toString().contains(d.getDeviceMac())) {
                devices.add(d);
            }
        }

        logShow("device2: " + devices.toString());
    }

    /**
     * Joins member names in link order with commas and no trailing comma; a group with no links
     * gives "". Example: Lamp and Desk give "Lamp,Desk".
     */
    private String formatName() {
        StringBuilder s = new StringBuilder();
        List<GroupDeviceBean> groupDevices = GreenDaoManager.getInstance().queryGroupDevices(group.getId());
        for (int i = 0; i < groupDevices.size(); i++) {
            GroupDeviceBean gd = groupDevices.get(i);
            String deviceMac = gd.getDeviceMac();
            DeviceBean d = GreenDaoManager.getInstance().queryDevice(deviceMac);
            s.append(d.getDeviceName());
            if (i < groupDevices.size() - 1) {
                s.append(",");
            }
        }

        return s.toString();
    }

    /**
     * Same join over MACs; the result becomes the tvAllDevices tag that saveGroup checks.
     */
    private String formatMac() {
        StringBuilder s = new StringBuilder();
        List<GroupDeviceBean> groupDevices = GreenDaoManager.getInstance().queryGroupDevices(group.getId());
        for (int i = 0; i < groupDevices.size(); i++) {
            GroupDeviceBean gd = groupDevices.get(i);
            s.append(gd.getDeviceMac());
            if (i < groupDevices.size() - 1) {
                s.append(",");
            }
        }

        return s.toString();
    }

    /**
     * Uses group_bg1 when the array entry holds no resource. The index goes into the tag so that
     * lay_group_bg and saveGroup can read it back by unboxing.
     */
    private void setCivImage(int index) {
        civGroupBg.setImageResource(groupBgs.getResourceId(index, R.mipmap.group_bg1));
        civGroupBg.setTag(index);
    }

    @OnClick({R.id.lay_left, R.id.lay_group_name, R.id.lay_group_devices, R.id.lay_group_bg,
            R.id.rl_no_effect, R.id.rl_random, R.id.rl_colorful,
            R.id.tv_delete_group, R.id.v_select_group_bg, R.id.v_select_devices, R.id.tv_group_device_save,
            R.id.tv_group_name_save, R.id.v_rename, R.id.iv_group_bg_close, R.id.iv_rename_close, R.id.iv_select_device_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                finish();
                break;
            // Prefills the editor with the current name and places the cursor at its end.
            case R.id.lay_group_name:
                String name = tvGroupName.getText().toString();
                etGroupName.setText(name);
                etGroupName.setSelection(name.length());
                showLayout(laySelectGroupName, View.VISIBLE);
                break;
            // Passes the current MAC string so the adapter can mark the existing members as
            // selected.
            case R.id.lay_group_devices:
                String tag = tvAllDevices.getTag().toString();
                mGroupDeviceAdapter.setSelectedDevice(tag);
                showLayout(laySelectGroupDevices, View.VISIBLE);
                break;
            case R.id.lay_group_bg:
                int tagIndex = (int) civGroupBg.getTag();
                mGroupBgAdapter.setCurIndex(tagIndex);
                showLayout(laySelectGroupBgs, View.VISIBLE);
                break;

            // Each effect choice updates the marks and writes the group directly, without
            // saveGroup, so its name and member checks do not run.
            case R.id.rl_no_effect:
                updateEffect(EFFECT_NONE);
                group.setLightEffect(EFFECT_NONE);
                GreenDaoManager.getInstance().updateGroup(group.getId(), group);
                EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_UPDATE_GROUP));
                break;
            case R.id.rl_random:
                updateEffect(EFFECT_RANDOM);
                group.setLightEffect(EFFECT_RANDOM);
                GreenDaoManager.getInstance().updateGroup(group.getId(), group);
                EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_UPDATE_GROUP));
                break;
            case R.id.rl_colorful:
                updateEffect(EFFECT_COLORFUL);
                group.setLightEffect(EFFECT_COLORFUL);
                GreenDaoManager.getInstance().updateGroup(group.getId(), group);
                EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_UPDATE_GROUP));
                break;

            // The group is deleted only in onDone. The callback's group parameter hides the field,
            // and the finish event is posted before the update event, before this screen closes.
            case R.id.tv_delete_group:
                DeleteGroupFragment deleteFragment = new DeleteGroupFragment();
                Bundle args = new Bundle();
                args.putParcelable(Constants.INTENT_GROUP_DETAIL, group);
                deleteFragment.setArguments(args);
                deleteFragment.show(getSupportFragmentManager(), "");
                deleteFragment.setDoneListener(new DeleteGroupFragment.ToastDialogListener() {
                    @Override
                    public void onDone(GroupBean group) {
                        GreenDaoManager.getInstance().deleteGroup(group.getId());
                        EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_FINISH_ACTIVITY));
                        EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_UPDATE_GROUP));
                        finish();
                    }
                });
                break;

            // Builds matching name and MAC strings from the selected entries in the adapter map's
            // iteration order. Example: AA (Lamp) and BB (Desk) selected give "Lamp,Desk" and
            // "AA,BB". If nothing is selected, groupMac stays null, checkGroupMac shows a toast,
            // and the panel stays open.
            case R.id.tv_group_device_save:
                String groupMac = null, groupName = null;
                for (Map.Entry<String, Boolean> entry : mGroupDeviceAdapter.getSelectedByMac().entrySet()) {
                    String deviceMac = entry.getKey();
                    boolean isSelected = entry.getValue();
                    if (isSelected) {
                        // getDeviceName gives "" for a MAC that is not in devices. Because
                        // emptiness decides whether to add a comma, an empty first name is
                        // replaced by the next one rather than leaving a leading comma.
                        groupName = TextUtils.isEmpty(groupName) ? getDeviceName(deviceMac) : (groupName + "," + getDeviceName(deviceMac));
                        groupMac = TextUtils.isEmpty(groupMac) ? deviceMac : (groupMac + "," + deviceMac);
                    }
                }
                if (checkGroupMac(groupMac)) return;

                tvAllDevices.setText(groupName);
                tvAllDevices.setTag(groupMac);
                showLayout(laySelectGroupDevices, View.GONE);
                saveGroup();
                break;

            // The name is trimmed, so a blank entry fails checkGroupName and the panel stays open.
            case R.id.tv_group_name_save:
                String newName = etGroupName.getText().toString().trim();
                if (checkGroupName(newName)) return;

                tvGroupName.setText(newName);
                showLayout(laySelectGroupName, View.GONE);
                saveGroup();
                break;

            // Backdrop taps and close icons only hide panels; the values held in the views stay as
            // they were.
            case R.id.v_rename:
            case R.id.iv_rename_close:
                showLayout(laySelectGroupName, View.GONE);
                break;

            case R.id.v_select_group_bg:
            case R.id.iv_group_bg_close:
                showLayout(laySelectGroupBgs, View.GONE);
                break;
            case R.id.v_select_devices:
            case R.id.iv_select_device_close:
                showLayout(laySelectGroupDevices, View.GONE);
                break;
        }
    }

    /**
     * Exactly one text is selected and one check icon shown for the codes 0 to 2; any other value
     * leaves all unselected and hidden.
     */
    private void updateEffect(int effect) {
        tvNoEffect.setSelected(effect == EFFECT_NONE);
        tvRandom.setSelected(effect == EFFECT_RANDOM);
        tvColorful.setSelected(effect == EFFECT_COLORFUL);

        imgNoEffect.setVisibility(effect == EFFECT_NONE ? View.VISIBLE : View.GONE);
        imgRandom.setVisibility(effect == EFFECT_RANDOM ? View.VISIBLE : View.GONE);
        imgColorful.setVisibility(effect == EFFECT_COLORFUL ? View.VISIBLE : View.GONE);
    }

    /**
     * Both checks run before any write, so an empty name or empty MAC string leaves the database
     * untouched and only shows a toast.
     */
    private void saveGroup() {
        String groupName = tvGroupName.getText().toString();
        int groupBg = (int) civGroupBg.getTag();
        String groupMac = (String) tvAllDevices.getTag();
        if (checkGroupName(groupName)) return;
        if (checkGroupMac(groupMac)) return;

        // The held group takes the new name and background, so its stored effect and switch stay.
        group.setGroupName(groupName);
        group.setGroupBgIndex(groupBg);
        // All existing links are deleted before new ones are inserted, so members left out of the
        // tag lose their link. Only devices present in devices can be linked again.
        GreenDaoManager.getInstance().updateGroup(group.getId(), group);

        //删除之前的关联
        GreenDaoManager.getInstance().deleteGroupDevices(group.getId());
        //重新设置新的关联
        for (DeviceBean bean : devices) {
            String deviceMac = bean.getDeviceMac();
            // Membership is a substring test against the comma-joined tag, not a split on commas.
            if (groupMac.contains(deviceMac)) {
                GroupDeviceBean groupDeviceBean = new GroupDeviceBean(deviceMac, group.getId());
                GreenDaoManager.getInstance().insertGroupDevice(group.getId(), groupDeviceBean);
            }
        }

        // Posted after the group and link writes have been made.
        EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_UPDATE_GROUP));
    }

    /**
     * Returns true when the name is empty, after showing a toast, so callers return on true.
     */
    private boolean checkGroupName(String groupName) {
        if (TextUtils.isEmpty(groupName)) {
            ToastDialogFragment toastFragment = new ToastDialogFragment();
            Bundle args = new Bundle();
            args.putString(Constants.INTENT_TOAST_TIP, getString(R.string.hint_group_name));
            toastFragment.setArguments(args);
            toastFragment.show(getSupportFragmentManager(), "");
            return true;
        }
        return false;
    }

    /**
     * Returns true for a null or empty MAC string, after showing the select_device toast.
     */
    private boolean checkGroupMac(String groupMac) {
        if (TextUtils.isEmpty(groupMac)) {
            ToastDialogFragment toastFragment = new ToastDialogFragment();
            Bundle args = new Bundle();
            args.putString(Constants.INTENT_TOAST_TIP, getString(R.string.select_device));
            toastFragment.setArguments(args);
            toastFragment.show(getSupportFragmentManager(), "");
            return true;
        }
        return false;
    }

    /**
     * Linear search of devices by exact MAC; returns "" when there is no match.
     */
    private String getDeviceName(String deviceMac) {
        for (DeviceBean bean : devices) {
            if (bean.getDeviceMac().equals(deviceMac)) {
                return bean.getDeviceName();
            }
        }
        return "";
    }

    /**
     * Slides up when showing and down when hiding, starting the animation before setting
     * visibility.
     */
    private void showLayout(LinearLayout layout, int visibility) {
        layout.startAnimation(visibility == View.VISIBLE ? getVisAnimation() : getGoneAnimation());
        layout.setVisibility(visibility);
    }

    /**
     * Reacts only to MSG_EVENT_CON_DISCON_ON_OFF, and ignores lights that BleManager does not
     * report as current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(EventBusMessage msgEvent) {
        switch (msgEvent.message) {
            case Constants.MSG_EVENT_CON_DISCON_ON_OFF:
                //主线程，更新 自动上下电开关
                Light light = (Light) msgEvent.value;
                if (!BleManager.getInstance().isCurrentLight(light.getMac())) {
                    return;
                }

                // Both switches take the light's reported state, and the inverted values are
                // written back.
                boolean on = light.isConnectAutoOpenLight();
                boolean off = light.isDisConnectAutoCloseLight();

                svOn.setOpened(on);
                BleManager.getInstance().writeAutoConnectSwitch(!on);
                svOff.setOpened(off);
                // The disconnect write runs on the main thread 100 ms after the connect write,
                // through an Rx timer.
                Observable.timer(100, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((time) -> {
                            BleManager.getInstance().writeAutoDisconnectedSwitch(!off);
                        });

                break;
        }
    }

    /**
     * Each back press closes one open panel, checked in the order name, background, devices; with
     * none open, the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (laySelectGroupName.getVisibility() == View.VISIBLE) {
            showLayout(laySelectGroupName, View.GONE);
            return;
        }

        if (laySelectGroupBgs.getVisibility() == View.VISIBLE) {
            showLayout(laySelectGroupBgs, View.GONE);
            return;
        }

        if (laySelectGroupDevices.getVisibility() == View.VISIBLE) {
            showLayout(laySelectGroupDevices, View.GONE);
            return;
        }

        super.onBackPressed();
    }

    /**
     * 隐藏布局的动画效果
     */
    private Animation getGoneAnimation() {
        return AnimationUtils.loadAnimation(GroupInfoActivity.this, R.anim.anim_slide_to_bottom);
    }

    /**
     * Loads a new slide-to-top animation on each call, as getGoneAnimation does for
     * slide-to-bottom.
     */
    private Animation getVisAnimation() {
        return AnimationUtils.loadAnimation(GroupInfoActivity.this, R.anim.anim_slide_to_top);
    }

    /**
     * Logs at error level for every message.
     */
    private void logShow(String log) {
        Log.e(TAG, log);
    }
}
