/*
 * Shows the light's mirage scenes as a four-column grid, a large preview with its title, and
 * brightness and speed seek bars, and sends the user's choices to the current light through
 * BleManager. Setup runs initData to build the scene list, then initView to size the preview and
 * attach the adapter and seek bar listeners, then initDebounceListener to create the emitters
 * those listeners push into. Incoming light status, on activation or from the event bus, flows
 * through refreshDeviceView into setMirageUI and the seek bars. replaceByAnimate flips the preview
 * only when its image actually changes. mMirageType holds the scene last shown and is exposed
 * through getMirageType.
 */
package com.quavidex.cshine.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quavidex.cshine.R;
import com.quavidex.cshine.adapter.MirageAdapter;
import com.quavidex.cshine.bean.EventBusMessage;
import com.quavidex.cshine.bean.Light;
import com.quavidex.cshine.bean.SceneBean;
import com.quavidex.cshine.ble.DeviceCommand;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.utils.AppUtils;
import com.quavidex.cshine.utils.Constants;
import com.quavidex.cshine.utils.DensityUtil;
import com.quavidex.cshine.weidge.InterceptTouchFrameLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MirageFragment extends BaseFragment {

    @BindView(R.id.lay_root)
    CoordinatorLayout layRoot;

    @BindView(R.id.design_bottom_sheet)
    LinearLayout design_bottom_sheet;
    @BindView(R.id.iv_mirage)
    ImageView ivMirage;

    /**
     * Resource id of the preview image last requested; it starts at 0, which no resource uses, so
     * the first call to replaceByAnimate always runs.
     */
    private int lastRes;
    /**
     * Scene type currently shown, from 23 to 35; it stays 23 until a scene is selected or
     * reported.
     */
    private int mMirageType = 23;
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

    @BindView(R.id.rv_mirage)
    RecyclerView rvMirage;
    @BindView(R.id.view_space1)
    View space1;
    @BindView(R.id.view_space2)
    View space2;
    @BindView(R.id.view_space3)
    View space3;

    @BindView(R.id.tv_mirage)
    TextView tvMirage;

    private MirageAdapter mAdapter;
    private List<SceneBean> mMirages;

    /**
     * Emitters captured when the throttled streams in initDebounceListener are subscribed; the
     * seek bar listeners push into them, so they must be set before the user can drag a bar.
     */
    private ObservableEmitter<Integer> mBrightnessSubscriber;
    private ObservableEmitter<Integer> mSpeedSubscriber;


    @Override
    protected void initAllMembersData(Bundle bundle) {
        // initData must come first because initView builds the adapter from mMirages.
        initData();
        initView();
        initDebounceListener();

        // The bottom sheet is resized to 380 dp after a 50 ms timer, observed back on the main
        // thread because view layout parameters may only be changed there.
        Observable.timer(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) design_bottom_sheet.getLayoutParams();
                    layoutParams.height = AppUtils.dp2px(380);
                    design_bottom_sheet.setLayoutParams(layoutParams);
                });

    }

    private void initDebounceListener() {
        // throttleFirst passes the first value and drops the rest for 100 ms, so a drag sends at
        // most one brightness write per window; values at 0, 40 and 120 ms send the first and
        // third. The final position is written separately on release because the last drag value
        // may fall inside a dropped window.
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> mBrightnessSubscriber = emitter)
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer ->
                        BleManager.getInstance().writeLightBrightness((byte) (integer & 0xFF)));

        // Same throttling as brightness, applied to speed writes.
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> mSpeedSubscriber = emitter)
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer ->
                        BleManager.getInstance().writeLightSpeed((byte) (integer & 0xFF)));
    }

    @Override
    protected void onShowFragment(boolean justActive) {
        // Only the activation that makes the fragment visible refreshes it; with no current light,
        // the views keep their previous state.
        if (!justActive) return;

        Light light = BleManager.getInstance().getLight();
        if (light == null) return;

        refreshDeviceView(light);

    }


    @Override
    public int getContentViewId() {
        return R.layout.fragment_mirage;
    }

    @SuppressLint({"NonConstantResourceId", "CheckResult", "SetTextI18n"})
    @Override
    public void getEventBus(EventBusMessage eventBusMessage) {
        // Events arriving while hidden or after destruction are ignored, so views are not touched
        // when they may already be unbound.
        if (isShow && !mIsDestroy) {
            switch (eventBusMessage.message) {
                case Constants.MSG_EVENT_LIGHT_STATUS:
                    Light light = (Light) eventBusMessage.value;
                    // Status for any light other than the current one, matched by MAC address, is
                    // dropped.
                    if (!BleManager.getInstance().isCurrentLight(light.getMac())) return;
                    refreshDeviceView(light);
                    break;
            }
        }

    }


    private void initData() {
        int[] mirageNames = new int[]{R.string.symphony_qq, R.string.symphony_dgx, R.string.symphony_hy,
                R.string.symphony_jh, R.string.symphony_sdlr, R.string.symphony_xc,
                R.string.symphony_xl, R.string.symphony_bs, R.string.symphony_xcxz,
                R.string.symphony_jbpm, R.string.symphony_prxd, R.string.symphony_sd,
                R.string.symphony_xzty};
        int[] mirageResIds = new int[]{R.mipmap.symphony_qiuqian, R.mipmap.symphony_denggaungxiu, R.mipmap.symphony_huoyan,
                R.mipmap.symphony_juhui, R.mipmap.symphony_shengdanlaoren, R.mipmap.symphony_xuancai,
                R.mipmap.symphony_xuanlong, R.mipmap.symphony_baoshan, R.mipmap.symphony_xuancaixuanzhuan,
                R.mipmap.symphony_jianbianpaoma, R.mipmap.symphony_pengranxindong, R.mipmap.symphony_shandong,
                R.mipmap.symphony_xuanzhuantiaoyue};

        mMirages = new ArrayList<>();
        // The two arrays are parallel and the loop uses mirageNames' length, so both must keep the
        // same length and order; index i becomes scene type 23 + i, so index 12 gives 35, the last
        // case in setMirageUI.
        for (int i = 0; i < mirageNames.length; i++) {
            // scene types start at 23
            SceneBean sceneBean = new SceneBean((byte) (23 + i), mirageNames[i], mirageResIds[i]);
            mMirages.add(sceneBean);
        }

    }

    private void initView() {
        // When the real height is 1920 px at density 3 but the usable height differs because
        // system bars take part of the screen, the three spacers are hidden. Otherwise, screens
        // taller than 2100 px get a fixed preview size.
        if (getScreenRealHeight() == 1920 && getDensity() == 3 && getScreenHeight() != 1920) {
            space1.setVisibility(View.GONE);
            space2.setVisibility(View.GONE);
            space3.setVisibility(View.GONE);
        } else if (getScreenRealHeight() > 2100) {
            ViewGroup.LayoutParams layoutParams = ivMirage.getLayoutParams();
            // A nonzero bottom bar height gives the preview 280 dp instead of 300 dp.
            if (AppUtils.getBottomBarHeight(getActivity()) != 0) {
                layoutParams.width = DensityUtil.dp2px(280);
                layoutParams.height = DensityUtil.dp2px(280);
            } else {
                layoutParams.width = DensityUtil.dp2px(300);
                layoutParams.height = DensityUtil.dp2px(300);
            }
            ivMirage.setLayoutParams(layoutParams);
        }


        // Four columns put the thirteen scenes in four rows, with one item in the last row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        rvMirage.setLayoutManager(layoutManager);
        mAdapter = new MirageAdapter(mMirages);
        rvMirage.setAdapter(mAdapter);
        mAdapter.setSceneSelectListener(new MirageAdapter.SceneSelectListener() {
            @Override
            public void onSelected(int sceneType) {
                // The same value drives both calls: masked to 0–255 for the preview, and sent as a
                // byte with the mirage mode command.
                setMirageUI(sceneType & 0xFF);
                BleManager.getInstance().writeLightMode(DeviceCommand.MODE_MIRAGE_0, (byte) sceneType);
            }

            @Override
            public void onSelectPositionChange(int selectPosition) {
                int begin = layoutManager.findFirstCompletelyVisibleItemPosition();
                int end = layoutManager.findLastCompletelyVisibleItemPosition();
            }
        });

        seekBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is zero-based but brightness starts at 1, so progress p is shown and
                // sent as p + 1; refreshDeviceView applies the reverse offset.
                progress += 1;
                tvBrightness.setText(progress + "%");
                // Only user drags are sent; setProgress calls from refreshDeviceView also arrive
                // here with fromUser false and only update the label.
                if (fromUser) {
                    mBrightnessSubscriber.onNext(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int brightness = seekBar.getProgress() + 1;
                tvBrightness.setText(brightness + "%");
                // Written directly, bypassing the throttle, so the released position reaches the
                // light even if its last drag value was dropped.
                BleManager.getInstance().writeLightBrightness((byte) (brightness & 0xFF));
            }
        });

        seekSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Speed has no offset: progress is the percentage shown and sent.
                tvSpeed.setText(progress + "%");
                if (fromUser) {
                    mSpeedSubscriber.onNext(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int speed = seekBar.getProgress();
                tvSpeed.setText(speed + "%");
                // As with brightness, the value on release skips the throttle.
                BleManager.getInstance().writeLightSpeed((byte) (speed & 0xFF));
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void refreshDeviceView(Light light) {
        // 刷新UI
        setMirageUI(light.getLightEffect() & 0xFF);

        // Brightness 50 becomes progress 49, which the listener turns back into the label 50%, so
        // the offset holds in both directions.
        seekBrightness.setProgress(light.getBrightness() - 1);
        tvBrightness.setText(light.getBrightness() + "%");

        seekSpeed.setProgress(light.getSpeed());
        tvSpeed.setText(light.getSpeed() + "%");

        // Selects the device's current scene in the grid as well as in the preview.
        mAdapter.setSelectSceneType(light.getLightEffect() & 0xFF);
    }


    /**
     * The argument is a scene type (23 to 35). The field is overwritten here, and
     * unknown types reset it to 23.
     */
    private void setMirageUI(int sceneType) {
        mMirageType = sceneType;
        // Cases must match the scene types built in initData, 23 to 35 in the same order as its
        // name and image arrays.
        switch (sceneType) {
            case 23:
                replaceByAnimate(R.mipmap.symphony_qiuqian_big);
                tvMirage.setText(R.string.symphony_qq);
                break;
            case 24:
                replaceByAnimate(R.mipmap.symphony_denggaungxiu_big);
                tvMirage.setText(R.string.symphony_dgx);
                break;

            case 25:
                replaceByAnimate(R.mipmap.symphony_huoyan_big);
                tvMirage.setText(R.string.symphony_hy);
                break;

            case 26:
                replaceByAnimate(R.mipmap.symphony_juhui_big);
                tvMirage.setText(R.string.symphony_jh);
                break;

            case 27:
                replaceByAnimate(R.mipmap.symphony_shengdanlaoren_big);
                tvMirage.setText(R.string.symphony_sdlr);
                break;

            case 28:
                replaceByAnimate(R.mipmap.symphony_xuancai_big);
                tvMirage.setText(R.string.symphony_xc);
                break;

            case 29:
                replaceByAnimate(R.mipmap.symphony_xuanlong_big);
                tvMirage.setText(R.string.symphony_xl);
                break;

            case 30:
                replaceByAnimate(R.mipmap.symphony_baoshan_big);
                tvMirage.setText(R.string.symphony_bs);
                break;

            case 31:
                replaceByAnimate(R.mipmap.symphony_xuancaixuanzhuan_big);
                tvMirage.setText(R.string.symphony_xcxz);
                break;

            case 32:
                replaceByAnimate(R.mipmap.symphony_jianbianpaoma_big);
                tvMirage.setText(R.string.symphony_jbpm);
                break;

            case 33:
                replaceByAnimate(R.mipmap.symphony_pengranxindong_big);
                tvMirage.setText(R.string.symphony_prxd);
                break;

            case 34:
                replaceByAnimate(R.mipmap.symphony_shandong_big);
                tvMirage.setText(R.string.symphony_sd);
                break;

            case 35:
                replaceByAnimate(R.mipmap.symphony_xuanzhuantiaoyue_big);
                tvMirage.setText(R.string.symphony_xzty);
                break;

            default:
                mMirageType = 23;
                replaceByAnimate(R.mipmap.symphony_qiuqian_big);
                tvMirage.setText(R.string.symphony_qq);
                break;
        }

    }

    private void replaceByAnimate(int resourceId) {
        // Repeated status events for the same scene return here, so the flip does not restart on
        // every refresh.
        if (lastRes == resourceId) return;
        lastRes = resourceId;
        // Loaded before animating so the listener can swap in a ready drawable.
        Drawable drawable = getResources().getDrawable(resourceId);
        // Resetting the rotation makes each flip start from 0 degrees.
        ivMirage.setRotationY(0);

        // The flip turns the view edge-on at 90 degrees and swaps the image while it cannot be
        // seen. It then continues from 270 to 360 degrees so the new image appears from the other
        // side.
        ivMirage.animate().rotationY(90).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ivMirage.setImageDrawable(drawable);
                ivMirage.setRotationY(270);
                // A view's animator is reused across animate() calls and keeps its listener, so
                // clearing it stops this second half from swapping the image again when it ends.
                ivMirage.animate().rotationY(360).setListener(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private int getScreenHeight() {
        // Usable display height from window metrics, which can exclude system decorations; if the
        // window service is unavailable, the untouched metrics give 0.
        WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }

    private int getScreenRealHeight() {
        // Full physical height including system bars, compared with getScreenHeight in initView to
        // detect bars taking up space.
        WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point.y;
    }

    /**
     * 手机密度
     */
    private float getDensity() {
        // Logical density factor, for example 3.0 on a 480 dpi screen, which initView compares
        // with 3.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    /**
     * Returns the scene last applied by setMirageUI, or 23 before any has been applied.
     */
    public int getMirageType() {
        return mMirageType;
    }
}
