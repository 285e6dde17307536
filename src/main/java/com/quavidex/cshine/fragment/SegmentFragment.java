/*
 * Edits one custom segment pattern of the current light, using a ten-segment circle, a grid of
 * color swatches and a color or white slider, and on confirm sends the result through BleManager
 * and closes the activity. When the effect index is 0 (static), each segment owns its own color
 * and the swatch list mCustomColors is rebuilt from the circle's colored segments in index order.
 * For other effects the swatches form a palette, and the circle only marks which segments take
 * part, painted white. The white value also acts as a mode flag: above 100 means an RGB color, 100
 * or less means a white value.
 */
package com.quavidex.cshine.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.cshine.R;
import com.quavidex.cshine.adapter.CustomColorAdapter;
import com.quavidex.cshine.bean.CircleColor;
import com.quavidex.cshine.bean.EventBusMessage;
import com.quavidex.cshine.bean.Light;
import com.quavidex.cshine.bean.MirageBean;
import com.quavidex.cshine.bean.SceneColorBean;
import com.quavidex.cshine.dialog.EditMeterDialogFragment;
import com.quavidex.cshine.dialog.PicturePickingFragment;
import com.quavidex.cshine.dialog.VisualEffectsFragment;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.utils.Constants;
import com.quavidex.cshine.utils.DensityUtil;
import com.quavidex.cshine.weidge.LinearColorView;
import com.quavidex.cshine.weidge.LinearWhiteView;
import com.quavidex.cshine.weidge.SegmentCircle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SegmentFragment extends BaseFragment {
    private static final String TAG = SegmentFragment.class.getSimpleName();


    @BindView(R.id.segmentCircle)
    SegmentCircle segmentCircle;
    @BindView(R.id.tv_color)
    TextView tvColor;
    @BindView(R.id.tv_white)
    TextView tvWhite;
    @BindView(R.id.linearColorView)
    LinearColorView linearColorView;
    @BindView(R.id.linearWhiteView)
    LinearWhiteView linearWhiteView;
    @BindView(R.id.tv_effect)
    TextView tvEffect;
    @BindView(R.id.tv_meter)
    TextView tvMeter;
    @BindView(R.id.iv_pick)
    ImageView ivPick;
    @BindView(R.id.rv_custom_color)
    RecyclerView rvCustomColor;
    @BindView(R.id.tv_choose_all)
    TextView tvChooseAll;
    /**
     * Swatch grid adapter built around mCustomColors; each change to that list is pushed to it
     * again through setSceneColor.
     */
    private CustomColorAdapter mCustomColorAdapter;
    /**
     * Swatches on screen: in static mode they mirror the colored segments in index order, in other
     * effects they are the effect's palette.
     */
    private List<SceneColorBean> mCustomColors = new ArrayList<>();
    /**
     * Effect names from the visual_effect array, indexed by effect number, so curEffect must stay
     * within its bounds.
     */
    private String[] effects;
    /**
     * Selected effect index; 0 is the static mode that the branches below test for. It starts at 0
     * until a saved pattern or the effect dialog changes it.
     */
    private int curEffect;
    /**
     * Pattern slot read from the fragment arguments; used both to load the saved pattern and as
     * the key when sending it.
     */
    private int customId;
    /**
     * Fallback color for a segment or swatch that needs one, in static mode and as the reset
     * swatch.
     */
    private final static int STATIC_DEFAULT_COLOR = Color.RED;
    /**
     * Paint for segments in non-static effects, where the circle only shows which segments take
     * part.
     */
    private final static int NORMAL_DEFAULT_COLOR = Color.WHITE;
    // Draw color of a segment that has no color assigned
    private final static int EMPTY_COLOR = SegmentCircle.DEFAULT_COLOR;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_light_segment;
    }




    /**
     * Runs setup in a fixed order. Effect names come first because initUI reads
     * effects[curEffect], and initUI builds the adapter that updateUI touches. updateUI() then
     * draws the static default (red segment 0), which a saved pattern overwrites.
     */
    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        effects = getResources().getStringArray(R.array.visual_effect);
        initUI();
        updateUI();
        initListener();
        // getArguments() must carry the SERIAL int; without arguments this call fails.
        customId = getArguments().getInt(Constants.SERIAL);
        Light light = BleManager.getInstance().getLight();
        if (light != null) {
            updateUI(light.getMirageBean(customId));
            // The length byte is in tenths of a meter, masked to 0..255: a stored 52 gives 5.2 and
            // the label reads 5.2m. Rounding to one decimal keeps float noise out of the text.
            float meter = (light.getLength() & 0xFF) / 10.0f;
            meter = Math.round(meter * 10) / 10f;
            tvMeter.setText(meter+"m");
        } else {
            // With no light connected, the label falls back to a fixed length.
            tvMeter.setText("5.0m");
        }
    }

    /**
     * Loads a saved pattern over the defaults; a null bean leaves the default state as it is.
     */
    private void updateUI(MirageBean mirageBean) {
        if (mirageBean != null) {
            curEffect = mirageBean.getEffect();
            // effects[curEffect] assumes the stored effect index is within the names array.
            tvEffect.setText(effects[curEffect]);
            mCustomColorAdapter.setStatic(curEffect == 0);
            ivPick.setVisibility(curEffect == 0 ? View.GONE : View.VISIBLE);
            ArrayList<MirageBean.Color> colors = mirageBean.getColors();
            mCustomColors.clear();
            for (int i = 0; i < colors.size(); i++) {
                MirageBean.Color color = colors.get(i);
                // Channels are stored as signed bytes, so masking restores 0..255: a stored -1
                // becomes 255.
                int red = color.getRed() & 0xff;
                int green = color.getGreen() & 0xff;
                int blue = color.getBlue() & 0xff;
                int white = color.getWhite() & 0xff;

                mCustomColors.add(new SceneColorBean(Color.rgb(red, green, blue), white));
                // Only the first color decides the slider mode: a white of 101 or more shows the
                // RGB slider, anything less shows the white slider.
                if (i == 0) {
                    tvColor.setSelected(color.getWhite() >= 101);
                    tvWhite.setSelected(color.getWhite() < 101);
                    if (color.getWhite() < 101) {
                        linearColorView.setVisibility(View.GONE);
                        linearWhiteView.setVisibility(View.VISIBLE);
                        linearWhiteView.setColorW(color.getWhite());
                    } else {
                        linearColorView.setVisibility(View.VISIBLE);
                        linearWhiteView.setVisibility(View.GONE);
                        // The RGB slider gets the first color 50 ms later through the view's
                        // message queue rather than at once.
                        linearColorView.postDelayed(() ->
                                linearColorView.setColor(Color.argb(255, color.getRed() & 0xff, color.getGreen() & 0xff, color.getBlue() & 0xff))
                                , 50);
                    }
                }
            }
            mCustomColorAdapter.setSceneColor(mCustomColors);
            // Static mode stores colors in segment order, so the j-th colored segment takes the
            // j-th color: colored segments 2 and 5 take colors 0 and 1. This relies on there being
            // at least as many colors as colored segments.
            if (curEffect == 0) {
                int j = 0;
                for (int i = 0; i < 10; i++) {
                    if (mirageBean.isSegmentHasColor(i)) {
                        SceneColorBean sceneColor = mCustomColors.get(j);
                        segmentCircle.setColor(i, sceneColor.getColor(), sceneColor.getColorW());
                        j++;
                    }
                }
            } else {
                // For other effects the circle shows only which segments take part, each painted
                // white and selected, while the palette stays in the swatch grid.
                if (mCustomColors.size() > 0) {
                    for (int i = 0; i < 10; i++) {
                        if (mirageBean.isSegmentHasColor(i)) {
                            segmentCircle.setColor(i, NORMAL_DEFAULT_COLOR, 101);
                            segmentCircle.setSelect(i, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets to the default for the current effect and syncs the adapter's static flag and the
     * picker icon, which is hidden in static mode.
     */
    private void updateUI() {
        setDefaultColor(curEffect);
        mCustomColorAdapter.setStatic(curEffect == 0);
        ivPick.setVisibility(curEffect == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Clears all segment colors and the selection, then leaves only segment 0 selected, in color
     * mode. For which 0, segment 0 is red and the list holds that segment's color. For other
     * effects segment 0 is white but the single swatch is red, because segments and swatches mean
     * different things there.
     */
    private void setDefaultColor(int which) {
        mCustomColors.clear();
        tvColor.setSelected(true);
        tvChooseAll.setSelected(false);
        segmentCircle.setAllSelect(false);
        segmentCircle.clearColor();
        segmentCircle.setSelect(0);
        if (which == 0) {
            segmentCircle.setColor(0, STATIC_DEFAULT_COLOR, 101);
            CircleColor color = segmentCircle.getColor(0);
            mCustomColors.add(new SceneColorBean(color.getDrawColor(), color.getWhiteColor()));
        } else {
            segmentCircle.setColor(0, NORMAL_DEFAULT_COLOR, 101);
            mCustomColors.add(new SceneColorBean(STATIC_DEFAULT_COLOR, 101));
        }
        mCustomColorAdapter.setSceneColor(mCustomColors);
    }

    /**
     * Builds the swatch grid and wires the sliders. Every slider move writes into the adapter's
     * selected swatch and, in static mode, into the selected segments.
     */
    private void initUI() {
        tvEffect.setText(effects[curEffect]);

        // Seven columns with vertical scrolling turned off; rows after the first get the extra top
        // gap from ColorItemDecoration.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 7) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvCustomColor.setLayoutManager(layoutManager);
        rvCustomColor.addItemDecoration(new ColorItemDecoration());
        mCustomColorAdapter = new CustomColorAdapter(mCustomColors);
        rvCustomColor.setAdapter(mCustomColorAdapter);
        // Tapping a swatch switches the slider mode to match that swatch's white value and, in
        // static mode, paints the selected segments with it.
        mCustomColorAdapter.setSceneColorListener(this::setColorType);

        linearColorView.setOnColorChangeListener(new LinearColorView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {

            }

            @Override
            public void onColorSelecting(int r, int g, int b, int color) {
                // Both the dragging and the final callbacks write the color with white 101, which
                // marks it as RGB. The final one rebuilds an opaque color from r, g and b.
                int selected = mCustomColorAdapter.setColor(color, 101);
                updateCircleColor(selected, color, 101);

            }

            @Override
            public void onColorSelected(int r, int g, int b) {
                int selected = mCustomColorAdapter.setColor(Color.argb(255, r, g, b), 101);
                updateCircleColor(selected, Color.argb(255, r, g, b), 101);
            }
        });
        linearWhiteView.setOnColorTemperatureListener(new LinearWhiteView.OnColorTemperatureListener() {
            @Override
            public void onColorTemperatureSelecting(int white, int color) {
                // The white value from the temperature slider is stored as is; values of 100 or
                // less keep the swatch in white mode.
                int selected = mCustomColorAdapter.setColor(color, white);
                updateCircleColor(selected, color, white);
            }

            @Override
            public void onColorTemperatureSelected(int white, int color) {
                int selected = mCustomColorAdapter.setColor(color, white);
                updateCircleColor(selected, color, white);
            }
        });
    }

    /**
     * Only static mode links the sliders to the circle: each selected segment gets the color, then
     * the swatch list is rebuilt from the circle. The selected argument is not read here, and in
     * other effects the call does nothing.
     */
    private void updateCircleColor(int selected, int color, int white) {
        if (curEffect == 0) {
            SparseArray<Boolean> selectsSegment = segmentCircle.getSelectBitmaps();
            for (int i = 0; i < selectsSegment.size(); i++) {
                // Selection map keys are taken to be 0..size-1, so the loop index doubles as the
                // segment index.
                Boolean isSelected = selectsSegment.get(i);
                if (isSelected) {
                    segmentCircle.setColor(i, color, white);
                }
            }
            initCustomColors();
        }
    }

    /**
     * Rebuilds the swatch list from the circle's colored segments in index order and skips empty
     * ones, so the swatches mirror the segments one to one.
     */
    private void initCustomColors() {
        SparseArray<CircleColor> circleColors = segmentCircle.getColorful();
        mCustomColors.clear();
        for (int i = 0; i < circleColors.size(); i++) {
            CircleColor circleColor = circleColors.get(i);
            if (circleColor.getDrawColor() != EMPTY_COLOR)
                mCustomColors.add(new SceneColorBean(circleColor.getDrawColor(), circleColor.getWhiteColor()));
        }
        mCustomColorAdapter.setSceneColor(mCustomColors);
    }

    /**
     * Handles segment taps. The current color is read before the selection changes, and the new
     * selection state is read back after setSelect(index).
     */
    private void initListener() {
        segmentCircle.setListener(index -> {
            CircleColor curColor = segmentCircle.getCurColor();
            segmentCircle.setSelect(index);
            Boolean isSelected = segmentCircle.getSelect(index);
            if (curEffect == 0) {
                // Deselecting in static mode changes no colors; the select-all mark follows the
                // selection.
                if (!isSelected) {
                    tvChooseAll.setSelected(checkUI());
                    return;
                }
                // If the current color is empty, the tapped segment keeps its own color, or red
                // when it has none, so it gets a non-empty color.
                if (curColor.getDrawColor() == EMPTY_COLOR) {
                    int drawColor = segmentCircle.getColor(index).getDrawColor();
                    if (drawColor == EMPTY_COLOR) drawColor = STATIC_DEFAULT_COLOR;
                    curColor.setDrawColor(drawColor);
                }

                segmentCircle.setColor(index, curColor);
                // Same rebuild as initCustomColors: the swatches follow the colored segments in
                // index order.
                SparseArray<CircleColor> circleColors = segmentCircle.getColorful();
                mCustomColors.clear();
                for (int i = 0; i < circleColors.size(); i++) {
                    CircleColor circleColor = circleColors.get(i);
                    if (circleColor.getDrawColor() != EMPTY_COLOR) {
                        mCustomColors.add(new SceneColorBean(circleColor.getDrawColor(), circleColor.getWhiteColor()));
                    }
                }
                mCustomColorAdapter.setSceneColor(mCustomColors);
            } else {
                // In other effects a selected segment turns white and a deselected one empty. If
                // that emptied the last one, segment 0 is painted and selected again so at least
                // one segment stays in use.
                if (isSelected) {
                    segmentCircle.setColor(index, NORMAL_DEFAULT_COLOR, 101);
                } else {
                    segmentCircle.setColor(index, EMPTY_COLOR, 101);
                    if (!segmentCircle.hasColor()) {
                        segmentCircle.setColor(0, NORMAL_DEFAULT_COLOR, 101);
                        segmentCircle.setSelect(0, true);
                    }
                }
            }
            boolean isAllSelect = checkUI();
            tvChooseAll.setSelected(isAllSelect);
        });
    }

    /**
     * Returns true when every entry in the selection map is true. A null entry counts as
     * unselected, and an empty map gives true.
     */
    private boolean checkUI() {
        SparseArray<Boolean> selectBitmaps = segmentCircle.getSelectBitmaps();
        for (int i = 0; i < selectBitmaps.size(); i++) {
            Boolean isSelected = selectBitmaps.get(i);
            if (isSelected == null || !isSelected) return false;
        }
        return true;
    }

    /**
     * Dispatches the editor's buttons. Dialog listeners are attached right after show(), and their
     * callbacks act later on this fragment's state.
     */
    @OnClick({R.id.iv_reset, R.id.rl_effect, R.id.tv_meter, R.id.tv_choose_all, R.id.tv_color, R.id.tv_white, R.id.tv_confirm,R.id.iv_pick})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_pick:
                PicturePickingFragment picturePickingFragment = new PicturePickingFragment();
                picturePickingFragment.show(getActivity().getSupportFragmentManager(), "");
                // In static mode the picked colors are dropped and the swatch list is left empty.
                // Other effects take the picked colors as the new palette, each with white 101.
                picturePickingFragment.setConfirmListener(pickedColors -> {
                    mCustomColors.clear();
                    if (curEffect != 0) {
                        for (Integer pickedColor : pickedColors) {
                            mCustomColors.add(new SceneColorBean(pickedColor,101));
                        }
                    }
                    mCustomColorAdapter.setSceneColor(mCustomColors);
                });
                break;
            case R.id.rl_effect:
                VisualEffectsFragment visualEffectsDialog = new VisualEffectsFragment();
                visualEffectsDialog.show(getActivity().getSupportFragmentManager(), "");
                // The dialog is preset from the label text, so the label must keep matching an
                // entry of effects.
                visualEffectsDialog.setEffect(tvEffect.getText().toString());
                visualEffectsDialog.setConfirmListener((value, index) -> {
                    // Defaults are rebuilt only when leaving or entering static mode, since
                    // segments mean different things in the two modes; switching between two
                    // non-static effects keeps the palette. setDefaultColor gets the new index
                    // because curEffect still holds the old one here.
                    if (curEffect == 0 || index == 0) {
                        // 静态模式相关处理
                        setDefaultColor(index);
                    }
                    curEffect = index;
                    tvEffect.setText(value);
                    mCustomColorAdapter.setStatic(curEffect == 0);
                    ivPick.setVisibility(curEffect == 0 ? View.GONE : View.VISIBLE);
                });
                break;
            case R.id.tv_meter:
                EditMeterDialogFragment fragment = new EditMeterDialogFragment();
                fragment.showDialog(mBaseActivity.getSupportFragmentManager(), fragment);
                fragment.setDoneListener(data -> {
                    // The raw value goes to the light first, and the label shows it in tenths of a
                    // meter: 75 reads 7.5m.
                    BleManager.getInstance().setLength(data);
                    float meter = (data & 0xFF) / 10.0f;
                    meter = Math.round(meter * 10) / 10f;
                    tvMeter.setText(meter+"m");
                });
                break;
            case R.id.tv_choose_all:
                // The label's own selected state serves as the toggle, and the current color is
                // read before the selection changes.
                boolean isChooseAll = tvChooseAll.isSelected();
                CircleColor curColor = segmentCircle.getCurColor();
                tvChooseAll.setSelected(!isChooseAll);
                segmentCircle.setAllSelect(!isChooseAll);
                // Going from select-all back to a single segment: in static mode only segment 0
                // stays selected and all colors are kept.
                if (isChooseAll) {  //全选转单选
                    if (curEffect == 0) {
                        for (int i = 0; i < 10; i++) {
                            segmentCircle.setSelect(i, i == 0);
                        }
                    } else {
                        // In other effects segment 0 keeps its color and every other segment is
                        // cleared.
                        segmentCircle.setSelect(0);
                        CircleColor color = segmentCircle.getColor(0);
                        segmentCircle.clearColor();
                        if (color.getDrawColor() == EMPTY_COLOR && curEffect == 0) {
                            color.setDrawColor(STATIC_DEFAULT_COLOR);
                        }
                        segmentCircle.setColor(0, color);
                        if (curEffect == 0) {
                            mCustomColors.clear();
                            SparseArray<CircleColor> colorful = segmentCircle.getColorful();
                            for (int i = 0; i < colorful.size(); i++) {
                                CircleColor temp = colorful.get(i);
                                if (temp.getDrawColor() != EMPTY_COLOR) {
                                    mCustomColors.add(new SceneColorBean(temp.getDrawColor(), temp.getWhiteColor()));
                                }
                            }

                            mCustomColorAdapter.setSceneColor(mCustomColors);
                        }
                    }
                } else {
                    // Going to select-all in static mode: all ten segments take the current color.
                    // If that is empty they take the color from getHasColor(), or red with white
                    // 101 when that is empty too.
                    if (curEffect == 0) {
                        if (curColor.getDrawColor() == EMPTY_COLOR) {
                            CircleColor color = segmentCircle.getHasColor();
                            if (color.getDrawColor() == EMPTY_COLOR) {
                                curColor.setDrawColor(STATIC_DEFAULT_COLOR);
                                curColor.setWhiteColor(101);
                            } else {
                                curColor.setDrawColor(color.getDrawColor());
                                curColor.setWhiteColor(color.getWhiteColor());
                            }
                        }
                        for (int i = 0; i < 10; i++) {
                            segmentCircle.setColor(i, curColor);
                        }
                    } else {
                        // In other effects all ten segments are painted white.
                        for (int i = 0; i < 10; i++) {
                            segmentCircle.setColor(i, NORMAL_DEFAULT_COLOR, 101);
                        }
                    }
                    if (curEffect == 0) {
                        SparseArray<CircleColor> circleColors = segmentCircle.getColorful();
                        mCustomColors.clear();
                        for (int i = 0; i < circleColors.size(); i++) {
                            CircleColor circleColor = circleColors.get(i);
                            if (circleColor.getDrawColor() != EMPTY_COLOR)
                                mCustomColors.add(new SceneColorBean(circleColor.getDrawColor(), circleColor.getWhiteColor()));
                        }
                        mCustomColorAdapter.setSceneColor(mCustomColors);
                    }
                }
                break;
            case R.id.tv_color:
                // Ignored when already in color mode; otherwise the selected swatch and the
                // selected segments become red with white 101.
                if (tvColor.isSelected()) return;
                setColorType(STATIC_DEFAULT_COLOR, 101);
                int selected = mCustomColorAdapter.setColor(STATIC_DEFAULT_COLOR, 101);
                updateCircleColor(selected, STATIC_DEFAULT_COLOR, 101);
                break;
            case R.id.tv_white:
                if (tvWhite.isSelected()) return;
                // Switching to white mode uses white value 0 and a fixed warm tone as the swatch
                // color.
                int DEFAULT_WHITE_COLOR = Color.argb(255, 255, 197, 70);
                setColorType(DEFAULT_WHITE_COLOR, 0);
                int whiteSelected = mCustomColorAdapter.setColor(DEFAULT_WHITE_COLOR, 0);
                updateCircleColor(whiteSelected, DEFAULT_WHITE_COLOR, 0);
                break;
            case R.id.tv_confirm:
                // The pattern is sent before the activity closes, while the circle and the list
                // still hold it.
                setMirage();
                mBaseActivity.finish();
                break;
            case R.id.iv_reset:
                resetColor();
                break;
        }
    }

    /**
     * In static mode with a swatch selected, every selected segment is deselected and emptied. If
     * no segment keeps a color, segment 0 is set red and selected, then the list is rebuilt from
     * the circle. In other effects a single swatch becomes red, a longer list loses one through
     * the adapter, and every selected segment takes the first swatch. Both sliders return to red
     * and 101 at the end.
     */
    private void resetColor() {
        int selectPosition = mCustomColorAdapter.getSelectPosition();
        if (curEffect == 0) {
            mCustomColors.clear();
            if (selectPosition >= 0) {
                SparseArray<Boolean> selectBitmaps = segmentCircle.getSelectBitmaps();
                for (int i = 0; i < selectBitmaps.size(); i++) {
                    if (selectBitmaps.get(i)) {
                        segmentCircle.setSelect(i, false);
                        segmentCircle.setColor(i, EMPTY_COLOR, 101);
                    }
                }
            }
            if (!segmentCircle.hasColor()) {
                segmentCircle.setColor(0, new CircleColor(STATIC_DEFAULT_COLOR, 101));
                segmentCircle.setSelect(0, true);
            }
            SparseArray<Boolean> selectBitmaps = segmentCircle.getSelectBitmaps();
            for (int i = 0; i < selectBitmaps.size(); i++) {
                CircleColor color = segmentCircle.getColor(i);
                if (color.getDrawColor() != EMPTY_COLOR)
                    mCustomColors.add(new SceneColorBean(color.getDrawColor(), color.getWhiteColor()));
            }
            mCustomColorAdapter.setSceneColor(mCustomColors);
        } else {
            // A single swatch is replaced rather than deleted, so a reset does not leave the
            // palette empty.
            if (mCustomColors.size() == 1) {
                mCustomColors.clear();
                mCustomColors.add(new SceneColorBean(STATIC_DEFAULT_COLOR, 101));
                mCustomColorAdapter.setSceneColor(mCustomColors);
            } else if (mCustomColors.size() > 0) {
                mCustomColorAdapter.delColor();
            }

            SparseArray<Boolean> selectBitmaps = segmentCircle.getSelectBitmaps();
            for (int i = 0; i < selectBitmaps.size(); i++) {
                Boolean isSelect = selectBitmaps.get(i);
                if (isSelect != null && isSelect) {
                    SceneColorBean sceneColor = mCustomColors.get(0);
                    segmentCircle.setColor(i, sceneColor.getColor(), sceneColor.getColorW());
                }
            }
        }

        linearColorView.setVisibility(View.VISIBLE);
        linearWhiteView.setVisibility(View.GONE);
        linearColorView.setColor(STATIC_DEFAULT_COLOR);
        linearWhiteView.setColorW(101);
    }

    /**
     * Builds a map from segment index to the colors that segment shows and sends it with the slot
     * id and the effect. Colors become signed bytes: a channel of 255 is sent as -1, which
     * updateUI masks back to 255, while white 101 fits unchanged.
     */
    private void setMirage() {
        HashMap<Integer, List<MirageBean.Color>> mirage = new HashMap<>();
        List<MirageBean.Color> colorList = new ArrayList<>();
        if (curEffect == 0) {
            SparseArray<CircleColor> colorful = segmentCircle.getColorful();
            for (int i = 0; i < colorful.size(); i++) {
                CircleColor circleColor = colorful.get(i);
                int drawColor = circleColor.getDrawColor();
                if (drawColor != EMPTY_COLOR) {
                    colorList.add(new MirageBean.Color(
                            (byte) Color.red(drawColor),
                            (byte) Color.green(drawColor),
                            (byte) Color.blue(drawColor),
                            (byte) circleColor.getWhiteColor()
                    ));
                }
            }
            // In static mode each colored segment maps to its own one-color list, and empty
            // segments are left out of the map.
            for (int i = 0; i < colorful.size(); i++) {
                CircleColor circleColor = colorful.get(i);
                int drawColor = circleColor.getDrawColor();
                if (drawColor != EMPTY_COLOR) {
                    List<MirageBean.Color> segmentColors = new ArrayList<>();
                    segmentColors.add(new MirageBean.Color(
                            (byte) Color.red(drawColor),
                            (byte) Color.green(drawColor),
                            (byte) Color.blue(drawColor),
                            (byte) circleColor.getWhiteColor()
                    ));
                    mirage.put(i, segmentColors);
                }
            }
        } else {
            // In other effects the whole palette, in swatch order, is shared by every selected
            // segment, so all map values are the same list object.
            for (int i = 0; i < mCustomColors.size(); i++) {
                SceneColorBean sceneColor = mCustomColors.get(i);
                int color = sceneColor.getColor();
                colorList.add(new MirageBean.Color(
                        (byte) Color.red(color),
                        (byte) Color.green(color),
                        (byte) Color.blue(color),
                        (byte) (sceneColor.getColorW())
                ));
            }
            SparseArray<Boolean> selectBitmaps = segmentCircle.getSelectBitmaps();
            for (int i = 0; i < selectBitmaps.size(); i++) {
                Boolean select = selectBitmaps.get(i);
                if (select!=null && select) {
                    mirage.put(i, colorList);
                }
            }

        }
        BleManager.getInstance().setCustomizeMirage(customId, curEffect, 0, mirage);
    }

    /**
     * Sets the mode from the white value. Over 100 is RGB, so 101 shows the color slider with that
     * color; 100 or less shows the white slider at that value. It then applies the color to the
     * selected segments in static mode.
     */
    private void setColorType(int color, int white) {
        boolean colorType = white > 100;
        boolean whiteType = white <= 100;

        tvColor.setSelected(colorType);
        tvWhite.setSelected(whiteType);

        linearColorView.setVisibility(colorType ? View.VISIBLE : View.GONE);
        linearWhiteView.setVisibility(whiteType ? View.VISIBLE : View.GONE);

        if (colorType) linearColorView.setColor(color);
        if (whiteType) linearWhiteView.setColorW(white);
        updateCircleColor(0,color,white);
    }

    /**
     * EventBus delivers on the main thread, so the label can be set directly. Length reports from
     * lights other than the current one, matched by MAC, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(EventBusMessage messageEvent) {
        String message = messageEvent.getMessage();
        switch (message) {
            case Constants.MSG_EVENT_READ_MIRAGE_LENGTH: {
                Light light = (Light) messageEvent.value;
                if (!BleManager.getInstance().isCurrentLight(light.getMac())) return;
                float meter = (light.getLength() & 0xFF) / 10.0f;
                meter = Math.round(meter * 10) / 10f;
                tvMeter.setText(meter+"m");
                break;
            }
        }
    }

    /**
     * Adds an 18 dp top offset to each item at adapter position 7 or higher, which covers every
     * row after the first in the seven-column grid.
     */
    private static class ColorItemDecoration extends RecyclerView.ItemDecoration {

        private final int topSpace;

        public ColorItemDecoration() {
            topSpace = DensityUtil.dp2px(18);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            boolean isSecondLine = parent.getChildAdapterPosition(view) > 6;
            if (isSecondLine) {
                outRect.top = topSpace;
            }
        }
    }
}
