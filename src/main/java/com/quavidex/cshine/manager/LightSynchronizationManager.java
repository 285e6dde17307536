/*
 * Replays a light's stored state to the hardware through BleManager: startSync writes brightness
 * at once, then the switch after 50 ms and the mode after 100 ms, spacing the commands apart.
 * syncMode picks the writes by mode, sending a follow-up value 50 ms after the mode byte for white
 * and color. syncMirage sends each custom mirage number stored on the light one by one at 80 ms
 * intervals. It reports start, loading and finish to a single registered listener and holds the
 * syncLoading flag while it runs. syncGroupScene resends scene parameters for seven scene modes
 * only.
 */
package com.quavidex.cshine.manager;

import android.graphics.Color;
import android.util.Log;

import com.quavidex.cshine.bean.Light;
import com.quavidex.cshine.bean.MirageBean;
import com.quavidex.cshine.ble.DeviceCommand;
import com.quavidex.cshine.utils.SceneDefaultColor;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LightSynchronizationManager {
    private static final String TAG = LightSynchronizationManager.class.getSimpleName();

    /**
     * Created lazily by getInstance; with the constructor private, this is the only instance.
     */
    private static LightSynchronizationManager instance = null;

    /**
     * At most one listener; setSyncListener replaces it, removeListener clears it, and each
     * callback site checks it for null first.
     */
    private SynchronizationListener listener;

    private LightSynchronizationManager() {

    }

    public static LightSynchronizationManager getInstance() {
        if (instance == null) {
            instance = new LightSynchronizationManager();
        }
        return instance;
    }

    /**
     * 判断是否需要单独同步幻境
     */
    public boolean needSyncMirage() {
        // True only when a light and a group are both selected and more than one command target
        // exists; a single device gives false.
        Light light = BleManager.getInstance().getLight();
        if (light == null) {
            return false;
        }
        if (BleManager.getInstance().getGroup() == null) {
            return false;
        }
        return BleManager.getInstance().getCmdDevices().size() > 1;
    }

    public void startSync() {
        Light light = BleManager.getInstance().getLight();
        if (light == null) {
            return;
        }
        // Brightness goes out first on the calling thread; the two timers run on RxJava's
        // computation scheduler, so the switch and mode writes happen off the main thread.
        syncBrightness(light);
        Observable.timer(50, TimeUnit.MILLISECONDS)
                .subscribe(aLong -> syncLightSwitch());
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .subscribe(aLong -> syncMode(light));
    }

    /**
     * 同步开关状态
     */
    private void syncLightSwitch() {
        BleManager.getInstance().writeLightSwitch(true);
    }

    /**
     * 同步灯具模式
     */
    public void syncMode(Light light) {
        // Mode is a signed byte, so the mirage (0xB0, 0xB1) and rhythm (0xA2..0xA8) cases are
        // negative values.
        byte mode = light.getLightMode();
        switch (mode) {
            case DeviceCommand.MODE_WHITE: {
                // Mode byte first with a second byte of 0; the colour temperature follows 50 ms
                // later on the main thread.
                BleManager.getInstance().writeLightMode(mode, (byte) 0x00);
                Observable.timer(50, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> BleManager.getInstance().writeLightAppTemperature(light.getColorTemperature()));
            }
            break;
            case DeviceCommand.MODE_COLOR: {
                BleManager.getInstance().writeLightMode(mode, (byte) 0x00);
                Light.Color lightColor = light.getColor();
                float[] hsv = new float[3];
                // Stored components are signed bytes, so & 0xff maps them to 0..255, e.g. (byte)
                // 0xC8 is -56 and becomes 200.
                Color.colorToHSV(Color.rgb(lightColor.getOr() & 0xff,
                        lightColor.getOg() & 0xff, lightColor.getOb() & 0xff), hsv);
                // Hue and value come from the stored colour but saturation comes from the light's
                // 0..100 setting: stored red (255, 0, 0) with saturation 50 gives HSV (0, 0.5,
                // 1.0), which converts back to roughly (255, 127, 127).
                hsv[1] = light.getSaturation() / 100.0f;
                int color = Color.HSVToColor(hsv);
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
                // Sends the recomputed RGB together with the original stored components and the
                // saturation value, 50 ms after the mode write.
                Observable.timer(50, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> BleManager.getInstance().writeLightSaturation((byte) r, (byte) g, (byte) b,
                                lightColor.getOr(), lightColor.getOg(), lightColor.getOb(), light.getSaturation()));
            }
            break;
            case DeviceCommand.MODE_MIRAGE_0:
            case DeviceCommand.MODE_MIRAGE_1: {
                // No mode byte is written for the mirage modes; syncMirage sends the stored mirage
                // entries instead.
                syncMirage();
            }
            break;
            case DeviceCommand.RHYTHM_SINGLE:
            case DeviceCommand.RHYTHM_SEVEN_JUMP:
            case DeviceCommand.RHYTHM_SEVEN_GRADIENT:
            case DeviceCommand.RHYTHM_FIVE_JUMP:
            case DeviceCommand.RHYTHM_FIVE_GRADIENT:
            case DeviceCommand.RHYTHM_THREE_JUMP:
            case DeviceCommand.RHYTHM_THREE_GRADIENT: {
                // Every rhythm mode is sent with the same fixed red colour (0xff, 0x00, 0x00)
                // after the 0x00 byte.
                BleManager.getInstance().writeLightModeAndColor(mode, (byte) 0x00, (byte) 0xff, (byte) 0x00, (byte) 0x00);
            }
            break;
            default:
                // Any other mode is treated as a scene: usedNum is 2 for soft and gorgeous, 1 for
                // fun and colorful and 0 otherwise, and goes out with the scene's default colour
                // data, brightness and speed in a single write.
                int usedNum = 0x00;
                switch (mode) {
                    case DeviceCommand.MODE_SOFT:
                    case DeviceCommand.MODE_GORGEOUS:
                        usedNum = 0x02;
                        break;
                    case DeviceCommand.MODE_FUN:
                    case DeviceCommand.MODE_COLORFUL:
                        usedNum = 0x01;
                        break;
                }
                byte[] color = SceneDefaultColor.getSceneColorData(SceneDefaultColor.getDefaultSceneColor(mode));
                BleManager.getInstance().writeAllModeParameter(mode, (byte) usedNum, light.getBrightness(), light.getSpeed(), color);
                break;
        }
    }

    public void syncGroupScene(byte mode) {
        Light light = BleManager.getInstance().getLight();
        if (light == null) {
            return;
        }

        // Modes outside the seven scenes fall through the switch and send nothing; the usedNum
        // rule matches the one in syncMode.
        switch (mode) {
            case DeviceCommand.MODE_READ:
            case DeviceCommand.MODE_WORK:
            case DeviceCommand.MODE_LEISURE:
            case DeviceCommand.MODE_SOFT:
            case DeviceCommand.MODE_FUN:
            case DeviceCommand.MODE_COLORFUL:
            case DeviceCommand.MODE_GORGEOUS: {
                int usedNum = 0x00;
                switch (mode) {
                    case DeviceCommand.MODE_SOFT:
                    case DeviceCommand.MODE_GORGEOUS:
                        usedNum = 0x02;
                        break;
                    case DeviceCommand.MODE_FUN:
                    case DeviceCommand.MODE_COLORFUL:
                        usedNum = 0x01;
                        break;
                }
                byte[] color = SceneDefaultColor.getSceneColorData(SceneDefaultColor.getDefaultSceneColor(mode));
                BleManager.getInstance().writeAllModeParameter(mode, (byte) usedNum, light.getBrightness(), light.getSpeed(), color);
            }
            break;
        }
    }

    /**
     * 同步灯具幻境参数
     */
    public void syncMirage() {
        // Start and loading callbacks run on the caller's thread, before any mirage entry is sent.
        if (listener != null) {
            listener.syncMirageStart();
        }
        syncLoading = true;
        if (listener != null) {
            listener.syncLoading();
        }
        Light light = BleManager.getInstance().getLight();
        // Expects BleManager to hold a light, since it is dereferenced here without a check.
        byte[] customMirageNumbers = light.getCustomMirageNumbers();
        if (customMirageNumbers == null) {
            Log.e(TAG, "customMirageNumbers is null");
            syncLoading = false;
            if (listener != null) {
                // Finishes on the main thread, as the read below does: the listener redraws views.
                AndroidSchedulers.mainThread().scheduleDirect(listener::syncMirageFinish);
            }
            return;
        }
        // Boxed into a list so the numbers can be emitted through Observable.fromIterable; an
        // empty array emits nothing and goes straight to onComplete.
        List<Byte> mirageList = new ArrayList<>();
        for (byte customMirageNumber : customMirageNumbers) {
            mirageList.add(customMirageNumber);
        }
        // zip pairs each number with one interval tick and completes when the list runs out, so
        // numbers leave 80 ms apart: three numbers go at about 80, 160 and 240 ms, and onComplete
        // follows the third.
        Observable.zip(Observable.fromIterable(mirageList),
                Observable.interval(80, TimeUnit.MILLISECONDS), (mirageNumber, aLong) -> mirageNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Byte>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Byte mirageNum) {
                        // A number with no stored entry is skipped, and the later numbers still go
                        // out.
                        MirageBean mirageBean = light.getMirageBean((int) mirageNum);
                        if (mirageBean == null) {
                            Log.e(TAG, "mirageBean is null");
                            return;
                        }
                        // The map holds a single key, the entry's bead count, mapped to its colour
                        // list, in the shape setCustomizeMirage takes.
                        HashMap<Integer, List<MirageBean.Color>> lampBeadsAndColorMap = new HashMap<>();
                        ArrayList<MirageBean.Color> mirageColors = mirageBean.getColors();
                        lampBeadsAndColorMap.put(mirageBean.getLampBeadsNumber(), mirageColors);
                        BleManager.getInstance().setCustomizeMirage(mirageNum, mirageBean.getEffect(), mirageBean.getType(), lampBeadsAndColorMap);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Speed is written once, after the last mirage entry, before the flag
                        // clears and the listener hears of the finish.
                        BleManager.getInstance().writeLightSpeed(light.getSpeed());
                        syncLoading = false;
                        if (listener != null) {
                            listener.syncMirageFinish();
                        }
                    }
                });
    }

    /**
     * 同步灯具亮度
     */
    private void syncBrightness(Light light) {
        BleManager.getInstance().writeLightBrightness(light.getBrightness());
    }

    /**
     * Read through isSyncLoading(). It is set by syncMirage and cleared in its onComplete, or at
     * once when the light holds no custom numbers.
     */
    private boolean syncLoading = false;

    public boolean isSyncLoading() {
        return syncLoading;
    }

    public void setSyncListener(SynchronizationListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }

    /**
     * syncMirage calls these in order: syncMirageStart, then syncLoading, then syncMirageFinish,
     * which arrives on the main thread both when the stream completes and when the light holds no
     * custom numbers.
     */
    public interface SynchronizationListener {

        void syncMirageStart();

        void syncLoading();

        void syncMirageFinish();
    }

}
