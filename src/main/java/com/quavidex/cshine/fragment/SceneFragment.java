/*
 * Runs a light-scene screen: a grid of scenes, a large scene image that flips when the scene
 * changes, three effect buttons, and brightness and speed sliders, all sending their choices to
 * the current light through BleManager. Setup builds the scene list from the light's capabilities,
 * then the grid and slider listeners, then the throttled streams the sliders push into. Each time
 * the fragment is shown, and on each status event for the current light, refreshDeviceView redraws
 * everything from a Light object. mSceneType and mSceneEffect hold the scene and effect last
 * shown; the mode writes and the edit dialog use the scene type.
 */
package com.quavidex.cshine.fragment;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.cshine.R;
import com.quavidex.cshine.adapter.SceneAdapter;
import com.quavidex.cshine.bean.EventBusMessage;
import com.quavidex.cshine.bean.GroupBean;
import com.quavidex.cshine.bean.Light;
import com.quavidex.cshine.bean.SceneBean;
import com.quavidex.cshine.dialog.EditSceneDialogFragment;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.manager.LightSynchronizationManager;
import com.quavidex.cshine.utils.Constants;
import com.quavidex.cshine.utils.DensityUtil;
import com.quavidex.cshine.weidge.InterceptTouchFrameLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SceneFragment extends BaseFragment {
    @BindView(R.id.iv_scene)
    ImageView ivScene;
    @BindView(R.id.iv_edit_scene)
    ImageView ivEditScene;
    @BindView(R.id.tv_static)
    TextView tvStatic;
    @BindView(R.id.tv_dynamic)
    TextView tvDynamic;
    @BindView(R.id.tv_breathe)
    TextView tvBreathe;
    @BindView(R.id.seek_brightness)
    SeekBar seekBrightness;
    @BindView(R.id.tv_brightness_pos)
    TextView tvBrightness;
    @BindView(R.id.lay_speed)
    InterceptTouchFrameLayout laySpeed;
    @BindView(R.id.seek_speed)
    SeekBar seekSpeed;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.rv_scene)
    RecyclerView rvScene;
    @BindView(R.id.view_space1)
    View space1;
    @BindView(R.id.view_space2)
    View space2;
    @BindView(R.id.view_space3)
    View space3;
    @BindView(R.id.v_drag)
    View vDrag;

    private List<SceneBean> mScenes;
    private SceneAdapter mSceneAdapter;
    private GridLayoutManager layoutManager;
    //场景类型
    private int mSceneType;
    //场景模式(单一、跳变、呼吸)
    private int mSceneEffect = 0;
    /**
     * Group that BleManager has selected, or null when a single light is controlled; non-null
     * hides the edit button and sends scene picks to the whole group.
     */
    private GroupBean group;
    /**
     * Resource ID of the image last passed to replaceByAnimate; it starts at 0, which is no valid
     * resource ID, so the first call always animates.
     */
    private int lastRes;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_scene;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        group = BleManager.getInstance().getGroup();
        ivEditScene.setVisibility(group == null ? View.VISIBLE : View.INVISIBLE);
        // initData must run before initView, which hands mScenes to the adapter; the throttled
        // streams are subscribed last, and only then do the emitters used by the slider listeners
        // exist.
        initData();
        initView();
        initDebounceListener();
    }

    //初始化滑块防抖动
    private ObservableEmitter<Integer> mBrightnessSubscriber;
    /**
     * Both emitters stay null until initDebounceListener subscribes, because Observable.create
     * runs its lambda only on subscribe; the slider listeners push user values into them.
     */
    private ObservableEmitter<Integer> mSpeedSubscriber;

    private void initDebounceListener() {
        // throttleFirst passes the first value and drops the rest for 100 ms, so a drag sends at
        // most one write per window; the value at release may be dropped, which is why
        // onStopTrackingTouch also writes it directly. Values are handed to BleManager on the main
        // thread.
        Observable.<Integer>create(emitter -> {
            mBrightnessSubscriber = emitter;
        }).throttleFirst(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    int value = (int) o;
                    // Brightness arrives here already shifted to 1-based by the slider listener.
                    BleManager.getInstance().writeLightBrightness((byte) (value));
                });
        // Same throttling for the speed slider, ending in writeLightSpeed.
        Observable.<Integer>create(emitter -> {
            mSpeedSubscriber = emitter;
        }).throttleFirst(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    int value = (int) o;
                    BleManager.getInstance().writeLightSpeed((byte) (value));
                });

    }

    @Override
    protected void onShowFragment(boolean isShow) {
        if (!isShow) return;//若没有显示 就不做任何事
        // Calls readModeColor with the current scene type on every show; the cached Light, when
        // present, is drawn at once.
        BleManager.getInstance().readModeColor((byte) mSceneType);
        Light light = BleManager.getInstance().getLight();
        if (light == null) return;
        refreshDeviceView(light);
    }

    @Override
    @OnClick({R.id.iv_edit_scene, R.id.tv_static, R.id.tv_dynamic, R.id.tv_breathe})
    public void onClick(View view) {
        // Each effect button updates the selection first, then sends the current scene type with
        // effect 0, 1 or 2; the edit button opens the dialog for the current scene type.
        switch (view.getId()) {
            case R.id.iv_edit_scene:
                //显示编辑场景对话框
                EditSceneDialogFragment editSceneDialogFragment = new EditSceneDialogFragment(mSceneType);
                editSceneDialogFragment.showDialog(mBaseActivity.getSupportFragmentManager(), editSceneDialogFragment);
                break;
            case R.id.tv_static:
                setSceneMode(0);
                BleManager.getInstance().writeLightMode((byte) mSceneType, (byte) 0);
                break;
            case R.id.tv_dynamic:
                setSceneMode(1);
                BleManager.getInstance().writeLightMode((byte) mSceneType, (byte) 1);
                break;
            case R.id.tv_breathe:
                setSceneMode(2);
                BleManager.getInstance().writeLightMode((byte) mSceneType, (byte) 2);
                break;
            default:
                break;
        }
    }

    @Override
    public void getEventBus(EventBusMessage message) {
        // Events are ignored while hidden or after destruction, since the handling below redraws
        // the bound views.
        if (!isShow) return;
        if (mIsDestroy) return;
        switch (message.message) {
            case Constants.MSG_EVENT_LIGHT_STATUS:
                Light light = (Light) message.value;
                //如果收到信息的设备不是当前选中的设备  不做处理
                if (!BleManager.getInstance().isCurrentLight(light.getMac()))
                    return;
                refreshDeviceView(light);
        }
    }

    private void initData() {
        Light light = BleManager.getInstance().getLight();
        // Lights with white scenes enabled start on type 2, others on type 5, the first type each
        // is offered below.
        if (light.isEnableSceneWhite()) {
            mSceneType = 2;
        } else {
            mSceneType = 5;
        }
        int[] strings = new int[]{R.string.scene_read, R.string.scene_work, R.string.scene_casual,
                R.string.scene_soft, R.string.scene_mixed, R.string.scene_colorful,
                R.string.scene_gorgeous};
        int[] pics = new int[]{R.mipmap.scenes_little_read, R.mipmap.scenes_little_work,
                R.mipmap.scenes_little_casual, R.mipmap.scenes_little_soft,
                R.mipmap.scenes_little_colorful, R.mipmap.scenes_little_colorful1,
                R.mipmap.scenes_little_gorgeous};
        //初始化场景选择列表
        mScenes = new ArrayList<>();
        // Scene types are index + 2, giving 2 to 8. Without white scenes only indexes 3 to 6 are
        // kept, types 5 to 8, so the list has 4 entries.
        for (int i = 0; i < strings.length; i++) {
            SceneBean sceneBean = new SceneBean(i + 2, strings[i], pics[i]);
            if (light.isEnableSceneWhite() || i >= 3) {
                mScenes.add(sceneBean);
            }
        }
        // Four scenes fill exactly one row of the four-column grid set up in initView, so vDrag is
        // hidden.
        if (mScenes.size() == 4) {
            vDrag.setVisibility(View.INVISIBLE);
        }
    }

    private void initView() {
        // A 1920-pixel physical height at density 3 whose window height is not also 1920 removes
        // the three spacers; otherwise screens taller than 2100 physical pixels get a 240 dp
        // square scene image.
        if (getScreenRealHeight() == 1920 && getDensity() == 3f && getScreenHeight() != 1920) {
            //前面判断分辨率和像素密度
            space1.setVisibility(View.GONE);
            space2.setVisibility(View.GONE);
            space3.setVisibility(View.GONE);
        } else {
            if (getScreenRealHeight() > 2100) {
                ViewGroup.LayoutParams params = ivScene.getLayoutParams();
                params.width = DensityUtil.dp2px(240);
                params.height = DensityUtil.dp2px(240);
                ivScene.setLayoutParams(params);
            }
        }

        layoutManager = new GridLayoutManager(mContext, 4);
        rvScene.setLayoutManager(layoutManager);
        mSceneAdapter = new SceneAdapter(mScenes);
        rvScene.setAdapter(mSceneAdapter);
        mSceneAdapter.setSceneSelectListener(new SceneAdapter.SceneSelectListener() {
            @Override
            public void onSelected(int type) {
                // setScenePic stores the type in mSceneType before it is sent. In group mode the
                // pick goes to LightSynchronizationManager; otherwise writeLightMode gets the type
                // with -1 as its effect byte, unlike the 0 to 2 the effect buttons send.
                setScenePic(type);
                if (group != null) {
                    LightSynchronizationManager.getInstance().syncGroupScene((byte) type);
                } else {
                    //调用设备指令切换场景
                    BleManager.getInstance().writeLightMode((byte) type, (byte) -1);
                }
            }

            @Override
            public void onSelectPositionChange(int selectPosition) {
                //当选中位置变化的时候刷新RecyclerView的位置
                int first = layoutManager.findFirstCompletelyVisibleItemPosition(); //获取第一个完全可见的位置
                int last = layoutManager.findLastCompletelyVisibleItemPosition();
                // Scrolls only when the selection lies outside the fully visible range: with items
                // 0 to 3 fully visible and selection 5, first 0 > 5 fails but last 3 < 5 holds, so
                // it scrolls.
                if (first > selectPosition || last < selectPosition) {
                    //如果选中的位置不在完全可见范围内
                    rvScene.smoothScrollToPosition(selectPosition);
                }
            }
        });
        // Starts on effect 0, which also disables laySpeed, until device state is drawn.
        setSceneMode(0);
        seekBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresss, boolean fromUser) {
                // The bar is 0-based and brightness 1-based: progress 0 shows 1%, progress 49
                // shows 50%; refreshDeviceView subtracts the same 1.
                int progress = progresss + 1;
                tvBrightness.setText(progress + "%");
                // Only user drags feed the throttled stream; setProgress calls from
                // refreshDeviceView update the label alone, so device state is not written back.
                if (fromUser) {
                    mBrightnessSubscriber.onNext(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The release value is always sent unthrottled, so the last position cannot be
                // lost to throttleFirst.
                int progress = seekBar.getProgress() + 1;
                tvBrightness.setText(progress + "%");
                //设备执行亮度指令
                BleManager.getInstance().writeLightBrightness((byte) progress);//发送命令
            }
        });
        seekSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Speed has no offset: progress is shown and sent as is.
                tvSpeed.setText(progress + "%");
                if (fromUser) {
                    mSpeedSubscriber.onNext(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                tvSpeed.setText(progress + "%");
                //设备执行速度指令
                BleManager.getInstance().writeLightSpeed((byte) progress);//发送命令
            }
        });
    }

    private void refreshDeviceView(Light light) {
        // Only the low 8 bits are kept, so -1 becomes 255. setScenePic then falls to its default
        // and shows type 2, which the grid marks too.
        setScenePic(light.getLightMode() & 0xff);
        // Effects outside 0 to 2 leave all three buttons unselected and laySpeed enabled.
        setSceneMode(light.getLightEffect());
        // Brightness 50 becomes progress 49, the inverse of the +1 in the listener; fromUser is
        // false here, so nothing is sent.
        seekBrightness.setProgress(light.getBrightness() - 1);
        tvBrightness.setText(light.getBrightness() + "%");
        seekSpeed.setProgress(light.getSpeed());
        // Runs after setScenePic so the grid marks the type as normalised there, for example 2 for
        // an unknown mode.
        mSceneAdapter.setSelectSceneType(mSceneType);
    }

    /**
     * 切换场景背景图
     */
    private void setScenePic(int type) {
        // Stored first so the cases only pick the image; the default overwrites it with 2, so
        // mSceneType stays within 2 to 8.
        mSceneType = type;
        switch (type) {
            case 2:
                replaceByAnimate(R.mipmap.reading);
                break;
            case 3:
                replaceByAnimate(R.mipmap.work);
                break;
            case 4:
                replaceByAnimate(R.mipmap.casual);
                break;
            case 5:
                replaceByAnimate(R.mipmap.soft);
                break;
            case 6:
                replaceByAnimate(R.mipmap.colorful1);
                break;
            case 7:
                replaceByAnimate(R.mipmap.colorful2);
                break;
            case 8:
                replaceByAnimate(R.mipmap.colorful3);
                break;
            default://mSceneType属性默认赋值是2
                mSceneType = 2;
                replaceByAnimate(R.mipmap.reading);
                break;
        }
    }

    /**
     * 切换场景模式(静止、动态、渐变等)
     */
    private void setSceneMode(int type) {
        mSceneEffect = type;
        // Only effect 0 disables laySpeed; 1, 2 and any other value enable it.
        laySpeed.setEnabled(type != 0);

        tvStatic.setSelected(type == 0);
        tvDynamic.setSelected(type == 1);
        tvBreathe.setSelected(type == 2);
    }

    /**
     * 带动画的替换图片
     * 实现思路: 先旋转90 旋转到90的时候替换图片，然后从270继续旋转到360
     */
    private void replaceByAnimate(int res) {
        // Asking for the image already shown skips the flip.
        if (lastRes == res) return;
        lastRes = res;
        Drawable drawable = getResources().getDrawable(res);
        // Reset to 0 so the flip starts face-on even if an earlier flip left the view mid-turn.
        ivScene.setRotationY(0);
        ivScene.animate().rotationY(90).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At 90 degrees the view is edge-on, so the swap is not seen; 270 is edge-on too,
                // and the turn to 360 ends face-on. The listener is cleared because the view's
                // single animator keeps it for later animations, and the second turn would
                // otherwise swap and restart again when it ends.
                ivScene.setImageDrawable(drawable);
                ivScene.setRotationY(270);
                ivScene.animate().rotationY(360).setListener(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * 获取屏幕高度，横竖屏切换时此值会发生变化
     *
     * @return 当前屏幕高度
     */
    private int getScreenHeight() {
        // Window metrics can be smaller than the physical size when system bars are left out; with
        // no WindowManager the empty DisplayMetrics yields 0.
        WindowManager windowManager = (WindowManager) mContext
                .getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.heightPixels;
    }

    /**
     * 获取真实屏幕高度
     *
     * @return 真实屏幕高度
     */
    public int getScreenRealHeight() {
        WindowManager windowManager
                = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        // getRealSize reports the full physical display size including system decorations, so this
        // can exceed getScreenHeight.
        display.getRealSize(outPoint);
        return outPoint.y;
    }

    /**
     * 获取屏幕像素密度
     *
     * @return 像素密度
     */
    private float getDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        // Density scales dp to pixels, e.g. 3.0 means 1 dp is 3 px; this needs the fragment
        // attached to an activity.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    /**
     * Scene type last shown, from 2 to 8.
     */
    public int getSceneType() {
        return mSceneType;
    }

    /**
     * Effect last passed to setSceneMode, whether from a button or from device state.
     */
    public int getSceneEffect() {
        return mSceneEffect;
    }
}
