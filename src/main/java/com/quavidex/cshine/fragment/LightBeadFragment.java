/*
 * Edits a custom bead scene for one light: a bead count on the seekbar, a visual effect index and
 * a list of color swatches. initAllMembersData loads the effect names, builds the UI with one
 * default red swatch, then reads the light's serial from the arguments and loads that light's
 * stored MirageBean through updateUI. mCustomColors is shared by reference with
 * CustomColorAdapter. The color and white pickers push the edited value into the adapter, and the
 * adapter's listener calls setColorType to switch panels. A white value above 100 marks an RGB
 * swatch, and 0 to 100 marks a white level. Confirm packs every swatch into bytes keyed by the
 * bead count, sends it through BleManager and closes the host activity.
 */
package com.quavidex.cshine.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.cshine.R;
import com.quavidex.cshine.adapter.CustomColorAdapter;
import com.quavidex.cshine.bean.MirageBean;
import com.quavidex.cshine.bean.SceneColorBean;
import com.quavidex.cshine.dialog.EditNumberFragment;
import com.quavidex.cshine.dialog.PicturePickingFragment;
import com.quavidex.cshine.dialog.VisualEffectsFragment;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.utils.Constants;
import com.quavidex.cshine.utils.DensityUtil;
import com.quavidex.cshine.weidge.LinearColorView;
import com.quavidex.cshine.weidge.LinearWhiteView;
import com.quavidex.cshine.weidge.MySeekbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LightBeadFragment extends BaseFragment {
    private static final String TAG = LightBeadFragment.class.getSimpleName();
    @BindView(R.id.tv_color)
    TextView tvColor;
    @BindView(R.id.tv_white)
    TextView tvWhite;
    @BindView(R.id.tv_effect)
    TextView tvEffect;
    @BindView(R.id.linearWhiteView)
    LinearWhiteView linearWhiteView;
    @BindView(R.id.linearColorView)
    LinearColorView linearColorView;
    @BindView(R.id.rv_custom_color)
    RecyclerView rvCustomColor;
    @BindView(R.id.sb_bead)
    MySeekbar sbBead;
    @BindView(R.id.iv_pick)
    ImageView ivPick;

    /**
     * Filled before initUI runs, because initUI indexes it with curEffect, which is still 0 at
     * that point.
     */
    private String[] effects;
    /**
     * The adapter is built from this same list, so clearing or refilling it changes what the
     * adapter holds. colorW 101 marks an RGB color, and 0 to 100 marks a white level.
     */
    private List<SceneColorBean> mCustomColors = new ArrayList<>();
    private CustomColorAdapter mCustomColorAdapter;
    /**
     * Replaced from the fragment arguments in initAllMembersData, and sent back as the target on
     * confirm.
     */
    private int serial = 1;
    /**
     * Index into the visual_effect string array; it is also the effect value sent on confirm.
     */
    private int curEffect;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_light_bead;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        effects = getResources().getStringArray(R.array.visual_effect);

        // initUI runs first, so the default red swatch and the adapter exist; updateUI then
        // replaces them only if a stored MirageBean is found.
        initUI();

        // getInt returns 0 when the key is absent; getArguments itself must not be null here.
        serial = getArguments().getInt(Constants.SERIAL);
        updateUI(BleManager.getInstance().getLight().getMirageBean(serial));
    }

    /**
     * Does nothing on a null bean. Otherwise it sets the bead count and the effect label, then
     * rebuilds every swatch. Only the first color decides which panel shows: a white value of 50
     * opens the white panel at level 50, and 101 opens the color panel.
     */
    private void updateUI(MirageBean mirageBean) {
        if (null != mirageBean) {
            sbBead.setProgress(mirageBean.getLampBeadsNumber());
            curEffect = mirageBean.getEffect();
            String[] effects = getResources().getStringArray(R.array.visual_effect);
            // curEffect must lie within the array, or this throws ArrayIndexOutOfBoundsException.
            tvEffect.setText(effects[curEffect]);
            ArrayList<MirageBean.Color> colors = mirageBean.getColors();
            mCustomColors.clear();
            for (int i = 0; i < colors.size(); i++) {
                MirageBean.Color color = colors.get(i);
                // Masking with 0xff keeps the low 8 bits, so a channel stored as the byte -56
                // becomes 200.
                mCustomColors.add(new SceneColorBean(
                        Color.rgb(0xff & color.getRed(), 0xff & color.getGreen(), 0xff & color.getBlue()),
                        0xff & color.getWhite()));
                if (i == 0) {
                    // The threshold 101 matches the colorW > 100 test in setColorType, so exactly
                    // one tab is selected.
                    tvColor.setSelected(color.getWhite() >= 101);
                    tvWhite.setSelected(color.getWhite() < 101);
                    if (color.getWhite() < 101) {
                        linearColorView.setVisibility(View.GONE);
                        linearWhiteView.setVisibility(View.VISIBLE);
                        linearWhiteView.setColorW(color.getWhite());
                    } else {
                        linearColorView.setVisibility(View.VISIBLE);
                        linearWhiteView.setVisibility(View.GONE);
                        // The first color is applied 50 ms later through the view's message queue
                        // instead of at once. The lambda captures that first color.
                        linearColorView.postDelayed(() -> {
                            linearColorView.setColor(
                                    Color.argb(255, 0xff & color.getRed(), 0xff & color.getGreen(), 0xff & color.getBlue()));
                        }, 50);
                    }
                }
            }
        }
    }

    private void initUI() {
        tvEffect.setText(effects[curEffect]);
        tvColor.setSelected(true);
        // Seeds one red swatch in color mode (101), so the grid starts with an entry.
        mCustomColors.add(new SceneColorBean(Color.RED, 101));

        // Seven columns and no vertical scrolling; ColorItemDecoration assumes the same seven
        // columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 7) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvCustomColor.setLayoutManager(gridLayoutManager);
        rvCustomColor.addItemDecoration(new ColorItemDecoration());
        mCustomColorAdapter = new CustomColorAdapter(mCustomColors);
        rvCustomColor.setAdapter(mCustomColorAdapter);
        // Tapping a swatch switches the visible panel to match that swatch's mode.
        mCustomColorAdapter.setSceneColorListener((color, colorW) -> {
            setColorType(color, colorW);
        });
        mCustomColorAdapter.setStatic(false);
        // Both the final and the in-progress color write into the adapter's current swatch as an
        // RGB color (101). onColorChanged is ignored.
        linearColorView.setOnColorChangeListener(new LinearColorView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
            }

            @Override
            public void onColorSelected(int r, int g, int b) {
                mCustomColorAdapter.setColor(Color.argb(255, r, g, b), 101);
            }

            @Override
            public void onColorSelecting(int r, int g, int b, int color) {
                mCustomColorAdapter.setColor(color, 101);
            }
        });
        // The white panel reports a level from 0 to 100 together with a display color, and both
        // are stored on the adapter's current swatch.
        linearWhiteView.setOnColorTemperatureListener(new LinearWhiteView.OnColorTemperatureListener() {
            @Override
            public void onColorTemperatureSelected(int colorW, int color) {
                mCustomColorAdapter.setColor(color, colorW);
            }

            @Override
            public void onColorTemperatureSelecting(int colorW, int color) {
                mCustomColorAdapter.setColor(color, colorW);
            }
        });
    }

    /**
     * Resets the list to a single red RGB swatch, hands it back to the adapter, and shows the
     * color panel.
     */
    private void setDefaultColor() {
        mCustomColors.clear();
        mCustomColors.add(new SceneColorBean(Color.RED, 101));
        mCustomColorAdapter.setSceneColor(mCustomColors);
        setColorType(Color.RED, 101);
    }

    @OnClick({R.id.tv_color, R.id.tv_white, R.id.tv_confirm, R.id.iv_pick, R.id.rl_effect, R.id.iv_reset, R.id.iv_bead_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_color:
                // Tapping the tab that is already active returns early, so the current swatch
                // keeps its color.
                if (tvColor.isSelected()) {
                    return;
                }

                setColorType(Color.RED, 101);
                mCustomColorAdapter.setColor(Color.RED, 101);
                break;
            case R.id.tv_white:
                if (tvWhite.isSelected()) {
                    return;
                }

                // Switching to white stores level 0 with a fixed display color in both the panel
                // and the adapter.
                setColorType(0xffffc546, 0);
                mCustomColorAdapter.setColor(0xffffc546, 0);
                break;
            case R.id.tv_confirm:
                // Each swatch becomes four bytes: red, green, blue and colorW. The cast wraps
                // values above 127, so 200 is sent as -56. The map holds a single entry keyed by
                // the current bead count.
                HashMap<Integer, List<MirageBean.Color>> hashMap = new HashMap<>();
                List<MirageBean.Color> colors = new ArrayList<>();
                for (SceneColorBean bean : mCustomColors) {
                    colors.add(new MirageBean.Color((byte) Color.red(bean.getColor()) , (byte) Color.green(bean.getColor()) , (byte) Color.blue(bean.getColor()), (byte) bean.getColorW()));
                }
                hashMap.put(sbBead.getProgressValue(), colors);
                BleManager.getInstance().setCustomizeMirage(serial, curEffect, 1, hashMap);
                mBaseActivity.finish();
                break;
            case R.id.iv_pick:
                PicturePickingFragment pickingFragment = new PicturePickingFragment();
                pickingFragment.show(getActivity().getSupportFragmentManager(), "");
                // The listener is set after show. An empty pick leaves the swatches unchanged.
                // Otherwise every picked color replaces the list as an RGB swatch.
                pickingFragment.setConfirmListener(pickedColors -> {
                    if (pickedColors.size() == 0) {
                        return;
                    }

                    mCustomColors.clear();
                    for (int color : pickedColors) {
                        mCustomColors.add(new SceneColorBean(color, 101));
                    }

                    mCustomColorAdapter.setSceneColor(mCustomColors);
                });
                break;
            case R.id.rl_effect:
                VisualEffectsFragment effectsFragment = new VisualEffectsFragment();
                effectsFragment.show(getActivity().getSupportFragmentManager(), "");
                // The current label is passed so the dialog can match it against its effect names.
                effectsFragment.setEffect(tvEffect.getText().toString());
                effectsFragment.setConfirmListener((string, effect) -> {
                    curEffect = effect;
                    tvEffect.setText(string);
                });
                break;
            case R.id.iv_reset:
                setDefaultColor();
                break;
            case R.id.iv_bead_edit:
                EditNumberFragment beadFragment = new EditNumberFragment();
                beadFragment.show(getActivity().getSupportFragmentManager(), "");
                beadFragment.setDoneListener(string -> {
                    // parseInt throws NumberFormatException on non-numeric text. Valid values are
                    // clamped to 1 through 300, so 0 becomes 1 and 450 becomes 300.
                    int beads = Integer.parseInt(string);
                    if (beads < 1) {
                        beads = 1;
                    } else if (beads > 300) {
                        beads = 300;
                    }

                    sbBead.setProgress(beads);
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onShowFragment(boolean isFragmentVisible) {
        super.onShowFragment(isFragmentVisible);
    }

    /**
     * colorW above 100 shows the color panel and applies color, and anything else shows the white
     * panel with colorW as the level. Exactly one panel is visible afterwards; for example, colorW
     * 0 picks the white panel.
     */
    private void setColorType(int color, int colorW) {
        boolean isColor = colorW > 100;
        boolean isWhite = colorW <= 100;
        tvColor.setSelected(isColor);
        tvWhite.setSelected(isWhite);
        linearColorView.setVisibility(isColor ? View.VISIBLE : View.GONE);
        linearWhiteView.setVisibility(isWhite ? View.VISIBLE : View.GONE);
        if (isColor) {
            linearColorView.setColor(color);
        }
        if (isWhite) {
            linearWhiteView.setColorW(colorW);
        }
    }

    /**
     * Adds a top gap to every grid cell at adapter position 7 or later.
     */
    private static class ColorItemDecoration extends RecyclerView.ItemDecoration {
        private int topSpace;

        public ColorItemDecoration() {
            // Converted from 18 dp to pixels once, when the decoration is built.
            topSpace = DensityUtil.dp2px(18f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Rows after the first (7 columns) get a top gap
            boolean needSetTopSpace = parent.getChildAdapterPosition(view) > 6;
            if (needSetTopSpace) {
                outRect.top = topSpace;
            }
        }
    }


    /**
     * Logs at error level under the class tag.
     */
    private void logShow(String msg) {
        Log.e(TAG, msg);
    }

}
