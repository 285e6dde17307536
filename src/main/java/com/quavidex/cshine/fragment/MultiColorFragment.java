/*
 * A screen for picking a light's colour, brightness and saturation: a colour ring, two seek bars
 * and a row of preset colours each turn user input into BleManager writes, and the widgets are
 * refreshed from the current Light when the fragment is shown or a status event arrives. Drag
 * input goes through three throttled RxJava streams whose emitters are stored in fields, so
 * initDebounceListener must run before initListener attaches the widget listeners. Saturation is
 * applied by converting the base colour to HSV, replacing its saturation with the seek bar
 * percentage, and sending both the adjusted and the base colour.
 */
package com.quavidex.cshine.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quavidex.cshine.R;
import com.quavidex.cshine.adapter.DefaultColorAdapter;
import com.quavidex.cshine.bean.EventBusMessage;
import com.quavidex.cshine.bean.Light;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.utils.Constants;
import com.quavidex.cshine.weidge.HSVRingColorView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MultiColorFragment extends BaseFragment {

    private final static String TAG = MultiColorFragment.class.getSimpleName();
    @BindView(R.id.color_ring_view)
    HSVRingColorView ringColorView;
    @BindView(R.id.seek_brightness)
    SeekBar seekBrightness;
    @BindView(R.id.seek_saturation)
    SeekBar seekSaturation;
    @BindView(R.id.rv_default_temperature)
    RecyclerView rvDefaultTemperature;
    @BindView(R.id.tv_brightness_pos)
    TextView tvBrightnessPos;
    @BindView(R.id.tv_saturation_pos)
    TextView tvSaturationPos;

    /**
     * Preset colours as ARGB ints; list positions match the adapter positions used for clicks and
     * for highlighting.
     */
    private // 默认颜色
    ArrayList<Integer> colors = new ArrayList<>();

    private DefaultColorAdapter mAdapter;

    /**
     * Filled in when the stream below is subscribed; the seek bar listeners call onNext on it, so
     * it is null until initDebounceListener has run.
     */
    private ObservableEmitter<Integer> mBrightnessSubscriber;
    private ObservableEmitter<Integer> mSaturationSubscriber;
    private ObservableEmitter<Light.Color> mColorSubscriber;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_multicolor;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // Must precede initListener so the emitters exist before any listener can fire.
        initDebounceListener();
        initUI();
        initData();
        initListener();
    }
    private void initUI() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAdapter = new DefaultColorAdapter(mBaseActivity);
        rvDefaultTemperature.setLayoutManager(manager);
        rvDefaultTemperature.setHasFixedSize(true);
        rvDefaultTemperature.setNestedScrollingEnabled(false);
        rvDefaultTemperature.setAdapter(mAdapter);
        // A preset click sends the preset unchanged as both colours with saturation 100.
        // setProgress here is not from the user, so onProgressChanged only updates the label and
        // emits nothing.
        mAdapter.setListener(pos -> {
            int color = colors.get(pos);
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            ringColorView.setColor(r, g, b);
            seekSaturation.setProgress(100);

            BleManager.getInstance().writeLightSaturation(
                    (byte) r, (byte) g, (byte) b,
                    (byte) r, (byte) g, (byte) b,
                    (byte) 100);
        });
    }
    private void initData() {
        colors.add(0xFFFF0000);
        colors.add(0xFF00FF00);
        colors.add(0xFF0000FF);
        colors.add(0xFFFC7E08);
        colors.add(0xFFFDFD00);
        colors.add(0xFF23FDFA);
        colors.add(0xFFFC40F7);

        // Hands the adapter this same list, which onShowFragment also scans for a matching preset.
        mAdapter.setColors(colors);
    }
    /**
     * 消除拖动监听的方抖动
     */
    private void initDebounceListener() {
        // throttleFirst passes the first value in each 100 ms window and drops the rest, so a fast
        // drag sends at most about ten writes a second; the final value is sent by
        // onStopTrackingTouch instead.
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> mBrightnessSubscriber = emitter)
                //throttleFirst过滤掉发射速率过快的数据
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pos -> BleManager.getInstance().writeLightBrightness((byte) pos.intValue()));

        Observable.create((ObservableOnSubscribe<Integer>) emitter -> mSaturationSubscriber = emitter)
                //throttleFirst过滤掉发射速率过快的数据
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pos -> {
                    // Reads the stored light's colour as the base, so saturation is always applied
                    // to that colour and not to an already adjusted one.
                    Light.Color color = BleManager.getInstance().getLight().getColor();
                    float[] hsv = new float[3];
                    logShow("r: " + color.getOr());
                    logShow("g: " + color.getOg());
                    logShow("b: " + color.getOb());
                    // Colour bytes are signed, so 255 is stored as -1; masking with 0xff gives
                    // back 255 before Color.rgb.
                    Color.colorToHSV(Color.rgb(color.getOr() & 0xff, color.getOg() & 0xff, color.getOb() & 0xff), hsv);
                    // Progress 0..100 becomes HSV saturation 0.0..1.0; for base red (255, 0, 0)
                    // and progress 50 this gives about (255, 127, 127).
                    hsv[1] = pos / 100.0f;
                    int newColor = Color.HSVToColor(hsv);
                    int r = Color.red(newColor);
                    int g = Color.green(newColor);
                    int b = Color.blue(newColor);
                    BleManager.getInstance().writeLightSaturation((byte) r, (byte) g, (byte) b,
                            color.getOr(), color.getOg(), color.getOb(),
                            (byte) pos.intValue());
                });

        Observable.create((ObservableOnSubscribe<Light.Color>) emitter -> mColorSubscriber = emitter)
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(color -> {
                    // Ring drags keep the current saturation: the picked colour is the base and
                    // the seek bar value is reapplied to it.
                    int p = seekSaturation.getProgress();
                    float[] hsv = new float[3];
                    byte or = color.getOr(), og = color.getOg(), ob = color.getOb();
                    logShow("r: " + or);
                    logShow("g: " + og);
                    logShow("b: " + ob);
                    Color.colorToHSV(Color.rgb(or & 0xff, og & 0xff, ob & 0xff), hsv);
                    hsv[1] = p / 100.0f;
                    int newColor = Color.HSVToColor(hsv);
                    int r = Color.red(newColor);
                    int g = Color.green(newColor);
                    int b = Color.blue(newColor);
                    BleManager.getInstance().writeLightSaturation((byte) r, (byte) g, (byte) b,
                            or, og, ob, (byte) p);
                });
    }

    @Override
    protected void onShowFragment(boolean show) {
        super.onShowFragment(show);
        if (!show) return;
        Light light = BleManager.getInstance().getLight();
        if (light == null) return;
        // The seek bar is offset by one from the stored brightness, so brightness 1 shows as
        // progress 0, matching the +1 in the listener.
        seekBrightness.setProgress(light.getBrightness() - 1);
        tvBrightnessPos.setText(light.getBrightness() + "%");
        seekSaturation.setProgress(light.getSaturation());

        Light.Color color = light.getColor();
        ringColorView.setColor(color.getOr() & 0xff, color.getOg() & 0xff, color.getOb() & 0xff);

        // Highlights the first preset whose RGB exactly equals the light's colour; with no match
        // the adapter selection is left as it was.
        for (int i = 0; i < colors.size(); i++) {
            Integer preset = colors.get(i);
            int r = Color.red(preset);
            int g = Color.green(preset);
            int b = Color.blue(preset);
            if ((color.getOr() & 0xff) == r
                    && (color.getOg() & 0xff) == g
                    && (color.getOb() & 0xff) == b) {
                mAdapter.setSelectPos(i);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void getEventBus(EventBusMessage event) {

        // Only status messages for the currently connected light update the widgets; unlike
        // onShowFragment, the preset highlight is not recomputed here.
        if (event.message.equals(Constants.MSG_EVENT_LIGHT_STATUS)) {
            Light light = (Light) event.value;
            if (light == null) return;
            if (!BleManager.getInstance().isCurrentLight(light.getMac())) return;
            seekBrightness.setProgress(light.getBrightness() - 1);
            tvBrightnessPos.setText(light.getBrightness() + "%");
            seekSaturation.setProgress(light.getSaturation());

            Light.Color color = light.getColor();
            ringColorView.setColor(color.getOr() & 0xff, color.getOg() & 0xff, color.getOb() & 0xff);
        }
    }

    private void initListener() {
        seekBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is shown and sent as 1%, so the light is never sent brightness 0 from
                // this bar.
                tvBrightnessPos.setText((progress + 1) + "%");
                if (fromUser) {
                    // Only user drags are sent, so programmatic setProgress calls from status
                    // updates do not echo a write back to the light.
                    mBrightnessSubscriber.onNext(progress + 1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Any manual adjustment clears the preset highlight.
                mAdapter.setSelectPos(-1);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 停止滑动时发送蓝牙命令
                int progress = seekBar.getProgress();
                tvBrightnessPos.setText((progress + 1) + "%");
                // Sent directly, bypassing the throttle, so the last position is always written
                // even if the stream dropped it.
                BleManager.getInstance().writeLightBrightness((byte) (progress + 1));
            }
        });
        seekSaturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvSaturationPos.setText(progress + "%");
                if (fromUser) {
                    mSaturationSubscriber.onNext(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mAdapter.setSelectPos(-1);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                tvSaturationPos.setText(progress + "%");
                // 停止滑动时发送蓝牙命令
                Light.Color color = BleManager.getInstance().getLight().getColor();
                float[] hsv = new float[3];
                logShow("r: " + color.getOr());
                logShow("g: " + color.getOg());
                logShow("b: " + color.getOb());
                Color.colorToHSV(Color.rgb(color.getOr() & 0xff, color.getOg() & 0xff, color.getOb() & 0xff), hsv);
                hsv[1] = progress / 100.0f;
                int newColor = Color.HSVToColor(hsv);
                int r = Color.red(newColor);
                int g = Color.green(newColor);
                int b = Color.blue(newColor);
                BleManager.getInstance().writeLightSaturation((byte) r, (byte) g, (byte) b,
                        color.getOr(), color.getOg(), color.getOb(),
                        (byte) progress);
            }
        });
        ringColorView.setOnColorChangeListener(new HSVRingColorView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {

            }

            @Override
            public void onColorSelecting(int r, int g, int b, int a) {
                mAdapter.setSelectPos(-1);
                // Values from the ring are narrowed to bytes here and masked back to 0..255 in the
                // colour stream.
                Light.Color color = new Light.Color((byte) r, (byte) g, (byte) b);
                mColorSubscriber.onNext(color);
            }

            @Override
            public void onColorSelected(int r, int g, int b) {
                mAdapter.setSelectPos(-1);
                // On release the picked colour is sent at once with the current saturation,
                // covering any value dropped by the throttled colour stream.
                int p = seekSaturation.getProgress();
                float[] hsv = new float[3];
                logShow("r: " + r);
                logShow("g: " + g);
                logShow("b: " + b);
                Color.colorToHSV(Color.rgb(r & 0xff, g & 0xff, b & 0xff), hsv);
                hsv[1] = p / 100.0f;
                int newColor = Color.HSVToColor(hsv);
                int newr = Color.red(newColor);
                int newg = Color.green(newColor);
                int newb = Color.blue(newColor);
                BleManager.getInstance().writeLightSaturation((byte) newr, (byte) newg, (byte) newb,
                        (byte) r, (byte) g, (byte) b,
                        (byte) p);
            }
        });
    }
    private void logShow(String msg) {
        // Writes at error level so the colour values show up in the log under this class's tag.
        Log.e(TAG, msg);
    }

}
