/*
 * Drives a connected light's music rhythm mode from a color ring, a horizontal list of rhythm
 * presets and the microphone. Ring drags pass through a throttled color stream that writes a
 * single-color rhythm command over BLE, while a list pick writes its rhythm code directly. When a
 * MSG_EVENT_RHYTHM_DISABLE event names the current light, support is switched on and microphone
 * permission is requested. If it is granted, a recording thread feeds loudness values through a
 * second throttled stream, which picks a blink interval and (re)starts a timer that alternates the
 * light's rhythm brightness between that loudness and 1. Hiding the fragment, a light-off status
 * or view teardown stops both the blinking and the recording.
 */
package com.quavidex.cshine.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quavidex.cshine.R;
import com.quavidex.cshine.adapter.RhythmAdapter;
import com.quavidex.cshine.bean.EventBusMessage;
import com.quavidex.cshine.bean.Light;
import com.quavidex.cshine.bean.RhythmBean;
import com.quavidex.cshine.ble.DeviceCommand;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.recording.AudioDataReceivedListener;
import com.quavidex.cshine.recording.RecordingThread;
import com.quavidex.cshine.utils.CannelDataUtil;
import com.quavidex.cshine.utils.Constants;
import com.quavidex.cshine.utils.EqualItemDecoration;
import com.quavidex.cshine.weidge.CommonDialog;
import com.quavidex.cshine.weidge.HSVRingColorView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class RhythmFragment extends BaseFragment {
    private static final String TAG = RhythmFragment.class.getSimpleName();

    @BindView(R.id.tv_tip_permission)
    TextView tvTipPermission;
    @BindView(R.id.color_ring_view)
    HSVRingColorView ringColorView;
    @BindView(R.id.rv_rhythm)
    RecyclerView rvRhythm;

    private RhythmAdapter mRhythmAdapter;
    private ArrayList<RhythmBean> mRhythms = new ArrayList<>();
    /**
     * Last mode written to the light: starts at 0xa2 and is replaced by a list pick or
     * RHYTHM_SINGLE after a ring pick; onShowFragment resends it and getRhythmType exposes it.
     */
    private int mRhythmType = 0xa2;
    /**
     * True only while the ring is being dragged; the loudness stream drops values while it is set.
     */
    private boolean isChangeColor;
    /**
     * Stays false until a rhythm event names the current light, and startRecording does nothing
     * before then.
     */
    private boolean support = false;

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // Must run first, because the ring listener below uses mColorSubscriber, which is assigned
        // as soon as the stream is subscribed.
        initDebounceListener();

        // initData fills mRhythms before initUI hands the list to the adapter, and the ring
        // listener needs the adapter that initUI creates.
        initData();
        initUI();
        ringColorView.setOnColorChangeListener(new HSVRingColorView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {

            }

            @Override
            public void onColorSelecting(int r, int g, int b, int argb) {
                isChangeColor = true;
                mRhythmAdapter.setSelectRhythmType(-1);
                Light.Color color = new Light.Color((byte) r, (byte) g, (byte) b);
                // Goes through the 100 ms throttle, so a fast drag writes at most one color per
                // window.
                mColorSubscriber.onNext(color);
                mRhythmType = DeviceCommand.RHYTHM_SINGLE;
            }

            @Override
            public void onColorSelected(int r, int g, int b) {
                isChangeColor = false;
                mRhythmAdapter.setSelectRhythmType(-1);
                // The released color is written directly, because throttleFirst may have dropped
                // the last dragged value.
                BleManager.getInstance().writeLightModeAndColor(DeviceCommand.RHYTHM_SINGLE, (byte) 0x0, (byte) r, (byte) g, (byte) b);
                mRhythmType = DeviceCommand.RHYTHM_SINGLE;
            }
        });
    }

    private void initData() {
        String[] rhythmNames = getResources().getStringArray(R.array.rhythm_name);
        int[] iconIds = {R.mipmap.music_7j, R.mipmap.music_7g, R.mipmap.music_3j, R.mipmap.music_3g};
        // Codes 0xa3 to 0xa6 are paired by index with rhythm_name and the icons, so the string
        // array needs at least four entries.
        mRhythms.add(new RhythmBean(0xa3, rhythmNames[0], iconIds[0]));
        mRhythms.add(new RhythmBean(0xa4, rhythmNames[1], iconIds[1]));
        mRhythms.add(new RhythmBean(0xa5, rhythmNames[2], iconIds[2]));
        mRhythms.add(new RhythmBean(0xa6, rhythmNames[3], iconIds[3]));
    }

    private void initUI() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvRhythm.setLayoutManager(layoutManager);
        rvRhythm.addItemDecoration(new EqualItemDecoration(15, 0));
        mRhythmAdapter = new RhythmAdapter(mRhythms);
        rvRhythm.setAdapter(mRhythmAdapter);

        mRhythmAdapter.setSceneSelectListener(new RhythmAdapter.SceneSelectListener() {
            @Override
            public void onSelected(int rhythm) {
                mRhythmType = rhythm;
                ringColorView.setShowSelectCircle(false);
                BleManager.getInstance().writeLightMode((byte) rhythm, (byte) 0xff);
            }

            @Override
            public void onSelectPositionChange(int position) {
                // Scrolls only when the selected item is not fully visible; for example, with
                // items 0 to 2 fully shown, selecting position 3 makes last < position and
                // triggers a scroll.
                int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                int last = layoutManager.findLastCompletelyVisibleItemPosition();
                if (first > position || last < position) {
                    rvRhythm.smoothScrollToPosition(position);
                }
            }
        });
    }

    private ObservableEmitter<Light.Color> mColorSubscriber;

    private void initDebounceListener() {
        // throttleFirst passes a color and then drops the rest for 100 ms; emissions at 0, 40, 90
        // and 120 ms write only the 0 and 120 ms colors.
        Observable.<Light.Color>create(e -> mColorSubscriber = e).throttleFirst(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(colorObj -> {
                    byte r = colorObj.getOr();
                    byte g = colorObj.getOg();
                    byte b = colorObj.getOb();
                    BleManager.getInstance().writeLightModeAndColor(DeviceCommand.RHYTHM_SINGLE, (byte) 0x0, r, g, b);
                });
    }

    private void initView(Light light) {
        // Masks the mode to 0 to 255, so a mode held as a signed byte such as 0xa3 compares as 163
        // instead of -93.
        int status = light.getLightMode() & 0xff;
        mRhythmAdapter.setSelectRhythmType(status);
    }

    @Override
    protected void onShowFragment(boolean visible) {
        super.onShowFragment(visible);
        if (!visible) {
            stopRecording();
        } else {
            // On show, the list selection is synced to the light, the current mode is resent with
            // red, and the ring is set to red to match.
            initView(BleManager.getInstance().getLight());
            BleManager.getInstance().writeLightModeAndColor((byte) mRhythmType, (byte) 0, (byte) 0xff, (byte) 0, (byte) 0);
            ringColorView.setColor(0xff, 0, 0);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_rhythm;
    }

    @Override
    public void getEventBus(EventBusMessage messageEvent) {
        switch (messageEvent.message) {
            case Constants.MSG_EVENT_LIGHT_STATUS:
                // Status events are ignored while the fragment is hidden.
                if (!isShow) {
                    return;
                }
                Light light = (Light) messageEvent.value;
                if (light == null) {
                    return;
                }
                // Events for any light other than the current one are ignored.
                if (!BleManager.getInstance().isCurrentLight(light.getMac())) {
                    return;
                }
                initView(light);
                if (!light.isOnOff()) {
                    stopRecording();
                }
                break;

            case Constants.MSG_EVENT_RHYTHM_DISABLE:
                if (!isShow) {
                    return;
                }
                String mac = (String) messageEvent.value;
                if (!BleManager.getInstance().isCurrentLight(mac)) {
                    return;
                }
                // support is set before the permission request, because startRecording, which runs
                // when permission is granted, returns early while it is false.
                support = true;
                initRecord();
                checkPermission();
                break;
        }
    }

    /**
     * Interval of the running blink timer, or 0 when no timer is running.
     */
    private int lastDelay;
    private Disposable blinkDisposable;
    /**
     * Selects which brightness phase the next tick writes.
     */
    private boolean on = true;
    /**
     * Latest clamped loudness, from 1 to 100, read by each blink tick.
     */
    private int brightness;

    private void lightOnOff(int delay) {
        // When the interval is unchanged, the running timer is kept and only picks up the new
        // brightness at its next tick.
        if (lastDelay == delay) {
            return;
        }
        if (blinkDisposable != null) {
            blinkDisposable.dispose();
        }
        lastDelay = delay;
        // Ticks at once and then every delay ms. 1,000,000 ticks at 60 ms last about 16.7
        // hours before completing.
        blinkDisposable = Flowable.intervalRange(0, 1000000, 0, delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(aLong -> {
                    Light light = BleManager.getInstance().getLight();
                    // Ticks are skipped while the light is off or the fragment is hidden, but the
                    // timer keeps running.
                    return light.isOnOff() && isShow;
                })
                .subscribe(aLong -> {
                    // With loudness 75 at a 75 ms interval, the writes go 75, 1, 75, 1 and so on.
                    BleManager.getInstance().writeLightRhythmBrightness(on ? (byte) brightness : (byte) 1);
                    on = !on;
                });
    }

    private void initRecord() {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) {
                mEmitter = e;
            }
        }).throttleFirst(200, TimeUnit.MILLISECONDS)
                .filter(integer -> {
                    Light light = BleManager.getInstance().getLight();
                    // Loudness is ignored while hidden, while dragging a color, or while the light
                    // is off.
                    return isShow && !isChangeColor && light.isOnOff();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    // Louder input gives a shorter blink interval
                    int delay;
                    // Example: a value of 66 fails the >80 and >70 tests and passes >65, giving 90
                    // ms, while any value of 20 or less, including the clamped 1, gives 200 ms.
                    if (value > 80) {
                        delay = 60;
                    } else if (value > 70) {
                        delay = 75;
                    } else if (value > 65) {
                        delay = 90;
                    } else if (value > 60) {
                        delay = 110;
                    } else if (value > 50) {
                        delay = 130;
                    } else if (value > 40) {
                        delay = 150;
                    } else if (value > 20) {
                        delay = 170;
                    } else {
                        delay = 200;
                    }
                    logShow("value: " + value);
                    // Brightness is stored before lightOnOff, so both a new timer and a kept timer
                    // use it.
                    brightness = value;
                    lightOnOff(delay);
                });

        // Only one recording thread is created, but the loudness stream above is resubscribed on
        // every call, and each call replaces mEmitter.
        if (mRecordingThread != null) {
            return;
        }
        mRecordingThread = new RecordingThread();
        mRecordingThread.setAudioDataReceivedListener(listener);
    }

    private RecordingThread mRecordingThread;

    private ObservableEmitter<Integer> mEmitter;

    AudioDataReceivedListener listener = new AudioDataReceivedListener() {

        @Override
        public void onAudioDataReceived(short[] data) {
            // Decibels are clamped to 1 to 100: 7 becomes 1, 130 becomes 100, and values from 10
            // to 99 pass unchanged.
            int result = CannelDataUtil.getDecibels(data);
            if (result < 10) {
                result = 1;
            } else if (result >= 100) {
                result = 100;
            }
            // Feeds the loudness stream created in initRecord, which keeps at most one value per
            // 200 ms.
            mEmitter.onNext(result);
        }
    };

    public void startRecording() {
        if (!support) {
            return;
        }
        // stopRecording nulls the thread, so this rebuilds it after a stop.
        if (mRecordingThread == null) {
            initRecord();
        }
        mRecordingThread.startRecording();
    }

    public void stopRecording() {
        BleManager.getInstance().clearCmd(DeviceCommand.LIGHT_RHYTHM_BRIGHTNESS);
        // Stops blinking. Nulling blinkDisposable and lastDelay lets lightOnOff start a new timer
        // cleanly, even at the same interval.
        if (blinkDisposable != null) {
            blinkDisposable.dispose();
            blinkDisposable = null;
        }
        lastDelay = 0;
        if (mRecordingThread != null) {
            // The listener is detached before stopping, so no further buffers reach the loudness
            // stream through it.
            mRecordingThread.setAudioDataReceivedListener(null);
            mRecordingThread.stopRecording();
            mRecordingThread = null;
        }
    }

    private CommonDialog permissionDialog;

    private void checkPermission() {
        RxPermissions rxPermission = new RxPermissions(getActivity());
        String permissionStr = Manifest.permission.RECORD_AUDIO;

        rxPermission
                .request(permissionStr)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isGranted -> {
                    // If granted, the tip is hidden and recording starts; if denied, the tip is
                    // shown and the settings dialog is offered.
                    if (isGranted) {
                        tvTipPermission.setVisibility(View.INVISIBLE);
                        startRecording();
                    } else {
                        tvTipPermission.setVisibility(View.VISIBLE);
                        showPermissionDialog();
                    }
                });
    }

    private void showPermissionDialog() {
        // The dialog is built once and reused on later denials.
        if (permissionDialog == null) {
            permissionDialog = new CommonDialog();
            permissionDialog.setMessage(R.string.permission_leak);
            permissionDialog.setNegativeButton(R.string.permission_close, (View v) -> permissionDialog.dismiss());
            permissionDialog.setPositiveButton(R.string.permission_setup, (View v) -> {
                permissionDialog.dismiss();
                Intent appDetailIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package: URI opens this app's own details page in system settings.
                appDetailIntent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                startActivity(appDetailIntent);
            });
        }
        permissionDialog.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the blinking and the recording when the view is torn down.
        stopRecording();
    }

    /**
     * Last rhythm or single-color mode sent, as tracked in mRhythmType.
     */
    public int getRhythmType() {
        return mRhythmType;
    }

    private void logShow(String msg) {
        // Logs at error level, and it is called for every loudness value handled.
        Log.e(TAG, msg);
    }
}
