/*
 * Shows and edits a connected light's brightness and white color temperature. A seek bar, a
 * temperature picker view and four preset swatches each send values through BleManager. Drag
 * updates pass through two throttled RxJava streams whose emitters are kept in fields, and the
 * last value of each gesture is written directly. Light status events, and the fragment becoming
 * visible, copy the current light's brightness and temperature back into the controls.
 */
package com.quavidex.cshine.fragment;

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
import com.quavidex.cshine.weidge.ColorTemperatureView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class WhiteColorFragment extends BaseFragment {

    private static final String TAG = WhiteColorFragment.class.getSimpleName();

    @BindView(R.id.color_temperature_view)
    ColorTemperatureView colorTemperatureView;
    @BindView(R.id.seek_brightness)
    SeekBar seekBrightness;
    @BindView(R.id.rv_default_temperature)
    RecyclerView rvDefaultTemperature;
    @BindView(R.id.tv_brightness_pos)
    TextView tvBrightnessPos;

    private DefaultColorAdapter mAdapter;
    private ObservableEmitter<Integer> mBrightnessSubscriber;
    private ObservableEmitter<Integer> mTemperatureSubscriber;

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // The streams are created first so that the emitter fields are set before initListener's
        // callbacks can call onNext. initUI must run before initData because initData fills the
        // adapter that initUI creates.
        initDebounceListener();
        initUI();
        initData();
        initListener();
    }

    private void initUI() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);


        mAdapter = new DefaultColorAdapter(mBaseActivity);
        rvDefaultTemperature.setLayoutManager(layoutManager);
        rvDefaultTemperature.setHasFixedSize(true);
        rvDefaultTemperature.setNestedScrollingEnabled(false);
        rvDefaultTemperature.setAdapter(mAdapter);

        // Preset positions 0 to 3 map to temperatures 0x00, 0x55, 0xaa and 0xff; each is written
        // to the light and shown on the picker, and any other position does nothing.
        mAdapter.setListener(pos -> {
            switch (pos) {
                case 0:
                    BleManager.getInstance().writeLightAppTemperature(0x00);
                    colorTemperatureView.setColorTemperature(0x00);

                    break;
                case 1:
                    BleManager.getInstance().writeLightAppTemperature(0x55);
                    colorTemperatureView.setColorTemperature(0x55);

                    break;
                case 2:
                    BleManager.getInstance().writeLightAppTemperature(0xaa);
                    colorTemperatureView.setColorTemperature(0xaa);

                    break;
                case 3:
                    BleManager.getInstance().writeLightAppTemperature(0xff);
                    colorTemperatureView.setColorTemperature(0xff);

                    break;
            }
        });
    }

    private void initData() {
        ArrayList<Integer> colors = new ArrayList<>();

        // Four swatch colors as ARGB ints, one for each preset position; the list order must match
        // the switch in initUI.
        colors.add(-0x3ccf);
        colors.add(-0x2984);
        colors.add(-0x133d);
        colors.add(-0x130a03);
        mAdapter.setColors(colors);
    }

    private void initDebounceListener() {
        // subscribe runs this lambda at once on the calling thread, which stores the emitter.
        // throttleFirst then passes the first value and ignores the rest for 100 ms, so values
        // sent at 0, 40 and 90 ms send only the first.
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
                    mBrightnessSubscriber = emitter;
                })
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(brightness -> {
                    // The cast keeps only the low 8 bits of the brightness.
                    BleManager.getInstance().writeLightBrightness((byte) brightness.intValue());
                });

        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
                    mTemperatureSubscriber = emitter;
                })
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(temperature -> {
                    BleManager.getInstance().writeLightAppTemperature(temperature);
                });
    }

    @Override
    public void getEventBus(EventBusMessage event) {
        // Only light status messages are handled; any other message leaves the controls unchanged.
        switch (event.message) {
            case Constants.MSG_EVENT_LIGHT_STATUS:
                Light light = (Light) event.value;
                if (light == null) {
                    return;
                }
                // Status from a light other than the one BleManager currently controls is ignored.
                if (!BleManager.getInstance().isCurrentLight(light.getMac())) {
                    return;
                }
                // The bar sits one below the percentage, so brightness 50 puts the thumb at
                // progress 49. Setting it from code fires onProgressChanged with fromUser false,
                // so nothing is written back to the light.
                seekBrightness.setProgress(light.getBrightness() - 1);
                tvBrightnessPos.setText(light.getBrightness() + "%");
                colorTemperatureView.setColorTemperature(light.getColorTemperature());
                break;
        }
    }

    @Override
    protected void onShowFragment(boolean isVis) {
        super.onShowFragment(isVis);

        // Refreshes only when the fragment becomes visible, reading BleManager's current light
        // instead of an event.
        if (!isVis) {
            return;
        }

        Light light = BleManager.getInstance().getLight();
        if (light == null) {
            return;
        }
        seekBrightness.setProgress(light.getBrightness() - 1);
        tvBrightnessPos.setText(light.getBrightness() + "%");
        colorTemperatureView.setColorTemperature(light.getColorTemperature());
    }

    private void initListener() {
        seekBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 shows 1%, so the label never reads 0%.
                int value = progress + 1;
                tvBrightnessPos.setText(value + "%");
                // Only user drags feed the throttled stream, which stops updates made from code
                // from echoing back to the light.
                if (fromUser) {
                    mBrightnessSubscriber.onNext(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A manual change is starting, so the adapter gets -1, a position outside the
                // preset range 0 to 3.
                mAdapter.setSelectPos(-1);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The throttled stream may have dropped the last drag value, so the position at
                // release is written directly.
                int value = seekBar.getProgress() + 1;
                tvBrightnessPos.setText(value + "%");
                BleManager.getInstance().writeLightBrightness((byte)value);
            }
        });

        colorTemperatureView.setOnColorChangeListener(new ColorTemperatureView.OnColorTemperatureChangedListener() {
            @Override
            public void onSelectStart() {
                mAdapter.setSelectPos(-1);
            }

            @Override
            public void onSelecting(int temperature) {
                mTemperatureSubscriber.onNext(temperature);
            }

            @Override
            public void onSelected(int temperature) {
                // This is written directly for the same reason as brightness: the throttled stream
                // may have skipped the final temperature.
                BleManager.getInstance().writeLightAppTemperature(temperature);
            }
        });
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_white_color;
    }
}
