/*
 * Controls the current light's custom mirage effects. It has four slots that show stored colour
 * lists, a large preview that flips to the selected slot, and brightness and speed sliders whose
 * values go to the light through BleManager. The light state comes from BleManager.getLight() when
 * the fragment is shown, when a sync finishes and on read-mirage events. updateCustomMirage
 * requests missing slot data, and updateMirageUI redraws the slots, the selection and the sliders.
 * customType holds the selected slot, and the click, event and redraw paths all read and write it.
 * Slider drags pass through throttled RxJava streams that initDebounceListener builds in
 * initAllMembersData, and releasing a slider sends one final direct write. The sync listener is
 * registered in initAllMembersData and removed in onDestroyView.
 */
package com.quavidex.cshine.fragment;

import android.animation.Animator;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.cshine.R;
import com.quavidex.cshine.activity.AddCustomActivity;
import com.quavidex.cshine.bean.EventBusMessage;
import com.quavidex.cshine.bean.Light;
import com.quavidex.cshine.bean.MirageBean;
import com.quavidex.cshine.ble.DeviceCommand;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.manager.LightSynchronizationManager;
import com.quavidex.cshine.utils.AppUtils;
import com.quavidex.cshine.utils.Constants;
import com.quavidex.cshine.utils.DensityUtil;
import com.quavidex.cshine.weidge.BigMirageView;
import com.quavidex.cshine.weidge.InterceptTouchFrameLayout;
import com.quavidex.cshine.weidge.SmallMirageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MirageCustomFragment extends BaseFragment {

    @BindView(R.id.iv_custom1)
    SmallMirageView ivCustom1;
    @BindView(R.id.iv_custom2)
    SmallMirageView ivCustom2;
    @BindView(R.id.iv_custom3)
    SmallMirageView ivCustom3;
    @BindView(R.id.iv_custom4)
    SmallMirageView ivCustom4;
    @BindView(R.id.lay_custom1)
    FrameLayout layCustom1;
    @BindView(R.id.lay_custom2)
    FrameLayout layCustom2;
    @BindView(R.id.lay_custom3)
    FrameLayout layCustom3;
    @BindView(R.id.lay_custom4)
    FrameLayout layCustom4;
    @BindView(R.id.lay_custom)
    LinearLayout layCustom;
    @BindView(R.id.lay_custom_empty)
    LinearLayout layCustomEmpty;
    @BindView(R.id.tv_mirage)
    TextView tvMirage;
    @BindView(R.id.seek_brightness)
    SeekBar seekBrightness;
    @BindView(R.id.seek_speed)
    SeekBar seekSpeed;
    @BindView(R.id.tv_brightness_pos)
    TextView tvBrightness;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.iv_mirage)
    BigMirageView ivMirage;

    /**
     * The emitter is captured when its observable is subscribed in initDebounceListener;
     * onProgressChanged pushes drag values into it.
     */
    private ObservableEmitter<Integer> mBrightnessSubscriber;
    private ObservableEmitter<Integer> mSpeedSubscriber;
    /**
     * Index of the selected custom slot, 0 to 3; it is also sent as the parameter of the mirage
     * mode command.
     */
    private int customType = 0;
    /**
     * The colour list last shown in the preview, compared by reference so that the same list does
     * not start a second flip.
     */
    private List<MirageBean.Color> lastColorList;
    @BindView(R.id.lay_speed)
    InterceptTouchFrameLayout laySpeed;
    @BindView(R.id.view_space1)
    View space1;
    @BindView(R.id.view_space2)
    View space2;

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        initView();
        initDebounceListener();
        LightSynchronizationManager.getInstance().setSyncListener(listener);
    }

    /**
     * Of the sync callbacks, only syncMirageFinish acts; it redraws from the light that BleManager
     * holds once the sync ends.
     */
    LightSynchronizationManager.SynchronizationListener listener = new LightSynchronizationManager.SynchronizationListener() {
        @Override
        public void syncMirageStart() {

        }

        @Override
        public void syncLoading() {

        }

        @Override
        public void syncMirageFinish() {
            Light light = BleManager.getInstance().getLight();
            updateMirageUI(light);
        }
    };

    @Override
    protected void onShowFragment(boolean isVisibleToUser) {
        // Calls that hide the fragment are ignored, as are calls made when BleManager has no
        // current light.
        if (!isVisibleToUser) return;
        Light light = BleManager.getInstance().getLight();
        if (light == null) {
            return;
        }
        updateCustomMirage(light);
        updateMirageUI(light);
    }

    @Override
    public void getEventBus(EventBusMessage message) {
        // Events are dropped while the fragment is hidden or destroyed, or while a sync is
        // loading, so partly loaded data does not redraw the screen.
        if (!isShow || mIsDestroy) return;
        if (LightSynchronizationManager.getInstance().isSyncLoading()) {
            return;
        }
        switch (message.message) {
            case Constants.MSG_EVENT_READ_MIRAGE:
                Light light = (Light) message.value;
                // Read results that belong to a device other than the current light are ignored.
                if (!BleManager.getInstance().isCurrentLight(light.getMac())) break;
                updateCustomMirage(light);
                break;
            case Constants.EVENT_CUSTOM_MIRAGE_DELETE:
                Integer position = (Integer) message.value;
                // If the deleted slot was the selected one, the selection falls back to slot 0 and
                // the light is told. For example, customType 2 with a delete at position 2 sets
                // customType to 0 and writes MODE_MIRAGE_0 with 0.
                if (customType == position) {
                    customType = 0;
                    BleManager.getInstance().writeLightMode(DeviceCommand.MODE_MIRAGE_0, (byte) customType);
                }
                break;
        }
    }

    /**
     * For each slot number the light reports, the slot data is read only when it is not cached
     * yet. mirage & 0xFF passes the byte unsigned, so (byte) 0xFF becomes 255 rather than -1. The
     * UI is then redrawn from the cached data, and finished reads come back later as
     * MSG_EVENT_READ_MIRAGE.
     */
    private void updateCustomMirage(Light light) {
        byte[] mirages = light.getCustomMirageNumbers();
        if (mirages == null) return;
        for (byte mirage : mirages) {
            if (light.getMirageBean((int) mirage) == null) {
                BleManager.getInstance().readCustomMirage(mirage & 0xFF);
            }
        }
        updateMirageUI(light);
    }


    @Override
    @OnClick({R.id.iv_edit_mirage, R.id.lay_custom1, R.id.lay_custom2, R.id.lay_custom3, R.id.lay_custom4})
    public void onClick(View v) {

        // The edit button opens the editor in edit mode for the slot that is currently selected.
        if (v.getId() == R.id.iv_edit_mirage) {
            AddCustomActivity.startActivity(mContext, customType, true);
            return;
        }
        switch (v.getId()) {
            // A slot with no colour list opens the editor to create that index. A filled slot
            // becomes the selection and is written to the light with its index, here 0.
            case R.id.lay_custom1:
                if (ivCustom1.getColorList() == null) {
                    AddCustomActivity.startActivity(mContext, 0, false);
                } else {
                    customType = 0;
                    setCustomSelected();
                    BleManager.getInstance().writeLightMode(DeviceCommand.MODE_MIRAGE_0, (byte) customType);
                }
                break;
            case R.id.lay_custom2:
                if (ivCustom2.getColorList() == null) {
                    AddCustomActivity.startActivity(mContext, 1, false);
                } else {
                    customType = 1;
                    setCustomSelected();
                    BleManager.getInstance().writeLightMode(DeviceCommand.MODE_MIRAGE_0, (byte) customType);
                }
                break;
            case R.id.lay_custom3:
                if (ivCustom3.getColorList() == null) {
                    AddCustomActivity.startActivity(mContext, 2, false);
                } else {
                    customType = 2;
                    setCustomSelected();
                    BleManager.getInstance().writeLightMode(DeviceCommand.MODE_MIRAGE_0, (byte) customType);
                }
                break;
            case R.id.lay_custom4:
                if (ivCustom4.getColorList() == null) {
                    AddCustomActivity.startActivity(mContext, 3, false);
                } else {
                    customType = 3;
                    setCustomSelected();
                    BleManager.getInstance().writeLightMode(DeviceCommand.MODE_MIRAGE_0, (byte) customType);
                }
                break;
        }
    }

    private void initView() {
        // When the real screen height is 1920 at density 3.0 but the reported height differs from
        // 1920, both spacers are hidden. When the real height is over 2100, the preview is sized
        // to 280dp if a bottom bar height is reported, and to 300dp otherwise.
        if (getScreenRealHeight() == 1920
                && getDensity() == 3.0f
                && getScreenHeight() != 1920) {
            space1.setVisibility(View.GONE);
            space2.setVisibility(View.GONE);
        } else if (getScreenRealHeight() > 2100) {
            ViewGroup.LayoutParams params = ivMirage.getLayoutParams();
            if (AppUtils.getBottomBarHeight(getActivity()) != 0) {
                params.width = DensityUtil.dp2px(280);
                params.height = DensityUtil.dp2px(280);
            } else {
                params.width = DensityUtil.dp2px(300);
                params.height = DensityUtil.dp2px(300);
            }
            ivMirage.setLayoutParams(params);
        }
        seekBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar is 0-based, while the shown and sent value is 1-based, so progress
                // 0 appears as 1%. Only user drags reach the throttled stream; setProgress calls
                // from updateMirageUI only update the text.
                progress = progress + 1;
                tvBrightness.setText(progress + "%");
                if (fromUser) {
                    mBrightnessSubscriber.onNext(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the final value is written directly, past the throttle, so the last
                // position reaches the light even if the throttle dropped it during the drag.
                int progress = seekBar.getProgress() + 1;
                tvBrightness.setText(progress + "%");
                BleManager.getInstance().writeLightBrightness((byte) progress);
            }
        });

        seekSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Speed uses no offset, so progress 0 shows and sends 0.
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
                BleManager.getInstance().writeLightSpeed((byte) progress);
            }
        });
    }

    private void initDebounceListener() {
        // Subscribing here runs the create lambda, which stores the emitter before any drag can
        // happen. throttleFirst passes the first value of each 100 ms window and drops the rest:
        // values at 0, 40 and 120 ms send only the first and the last. The writes run on the main
        // thread.
        Observable.create((ObservableOnSubscribe<Integer>) e -> mBrightnessSubscriber = e)
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> BleManager.getInstance().writeLightBrightness(integer.byteValue()));

        Observable
                .create((ObservableOnSubscribe<Integer>) e -> mSpeedSubscriber = e)
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> BleManager.getInstance().writeLightSpeed(integer.byteValue()));

    }

    private void updateMirageUI(Light light) {

        // A null or empty list of slot numbers shows the empty placeholder instead of the slot
        // row.
        byte[] mirages = light.getCustomMirageNumbers();
        if (mirages == null || mirages.length == 0) {
            layCustom.setVisibility(View.GONE);
            layCustomEmpty.setVisibility(View.VISIBLE);
        } else {
            layCustomEmpty.setVisibility(View.GONE);
            layCustom.setVisibility(View.VISIBLE);
        }

        // Each slot gets its cached bean's colours, or null when nothing is cached; onClick and
        // setCustomSelected treat null as an empty slot.
        if (light.getMirageBean(0) != null) {
            ivCustom1.setColorList(light.getMirageBean(0).getColors());
        } else {
            ivCustom1.setColorList(null);
        }

        if (light.getMirageBean(1) != null) {
            ivCustom2.setColorList(light.getMirageBean(1).getColors());
        } else {
            ivCustom2.setColorList(null);
        }

        if (light.getMirageBean(2) != null) {
            ivCustom3.setColorList(light.getMirageBean(2).getColors());
        } else {
            ivCustom3.setColorList(null);
        }

        if (light.getMirageBean(3) != null) {
            ivCustom4.setColorList(light.getMirageBean(3).getColors());
        } else {
            ivCustom4.setColorList(null);
        }

        // The selection comes from the light's effect value, and this must follow the setColorList
        // calls, because setCustomSelected checks each slot's colour list.
        customType = light.getLightEffect();
        setCustomSelected();

        // Subtracting 1 undoes the offset in the brightness listener: brightness 50 becomes
        // progress 49, which shows 50%.
        seekBrightness.setProgress(light.getBrightness() - 1);
        seekSpeed.setProgress(light.getSpeed());
    }

    /**
     * All four slots are cleared first, then only the slot matching customType is marked, and only
     * if it has colours. If none matches, nothing is selected and the title and preview stay as
     * they were.
     */
    private void setCustomSelected() {
        layCustom1.setSelected(false);
        layCustom2.setSelected(false);
        layCustom3.setSelected(false);
        layCustom4.setSelected(false);
        if (customType == 0 && ivCustom1.getColorList() != null) {
            layCustom1.setSelected(true);
            tvMirage.setText(R.string.mirage_custom1);
            replaceByAnimate(ivCustom1.getColorList());
        } else if (customType == 1 && ivCustom2.getColorList() != null) {
            layCustom2.setSelected(true);
            tvMirage.setText(R.string.mirage_custom2);
            replaceByAnimate(ivCustom2.getColorList());
        } else if (customType == 2 && ivCustom3.getColorList() != null) {
            layCustom3.setSelected(true);
            tvMirage.setText(R.string.mirage_custom3);
            replaceByAnimate(ivCustom3.getColorList());
        } else if (customType == 3 && ivCustom4.getColorList() != null) {
            layCustom4.setSelected(true);
            tvMirage.setText(R.string.mirage_custom4);
            replaceByAnimate(ivCustom4.getColorList());
        }
    }

    private void replaceByAnimate(List<MirageBean.Color> colors) {
        // The flip turns the preview edge-on at 90 degrees, swaps the colours at the end, jumps to
        // 270 and turns to 360, so it seems to keep rotating. onAnimationEnd reads lastColorList,
        // so a list set during the flip is the one that appears. The second animation resets the
        // listener to null so that it does not trigger the swap again.
        if (lastColorList == colors) {
            return;
        }
        lastColorList = colors;
        ivMirage.setRotationY(0f);
        ivMirage.animate()
                .rotationY(90f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        ivMirage.setColor(lastColorList);
                        ivMirage.setRotationY(270);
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

    @Override
    public int getContentViewId() {
        return R.layout.fragment_mirage_custom;
    }

    /**
     * Returns the selected slot index, 0 to 3.
     */
    public int getCustomType() {
        return customType;
    }

    /**
     * Returns the usable display height in pixels from the default display's metrics, or 0 when no
     * window manager is available.
     */
    private int getScreenHeight() {

        WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(mContext.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics.heightPixels;
    }

    /**
     * getRealSize reports the full physical display height, which initView compares with
     * getScreenHeight.
     */
    private int getScreenRealHeight() {
        WindowManager windowManager = (WindowManager) mContext.getApplicationContext().getSystemService(mContext.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point.y;
    }

    /**
     * Returns the density scale of the activity's display, for example 3.0 on a screen with 3
     * pixels per dp.
     */
    private float getDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the sync listener so that the manager no longer calls updateMirageUI on views
        // that are already destroyed.
        LightSynchronizationManager.getInstance().removeListener();
    }
}
