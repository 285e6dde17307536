/*
 * Edits the colors of one lighting scene in a bottom sheet. onCreateDialog binds the views, builds
 * a seven-column swatch grid and asks BleManager for the scene's stored colors, while getEvent
 * replaces the list when a mode-color event carrying colors arrives. Swatch selection and the
 * color and white tabs call setColorType, which uses colorW to decide whether the color slider or
 * the white slider is shown; slider movements are passed to the adapter's setColor. Reset writes
 * default colors at once, and confirm writes the current list and closes. onDestroyView releases
 * the EventBus registration and the ButterKnife binding made in onCreateDialog.
 */
package com.quavidex.cshine.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavidex.cshine.R;
import com.quavidex.cshine.adapter.SceneColorAdapter;
import com.quavidex.cshine.bean.EventBusMessage;
import com.quavidex.cshine.bean.Light;
import com.quavidex.cshine.bean.SceneColorBean;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.utils.Constants;
import com.quavidex.cshine.utils.DensityUtil;
import com.quavidex.cshine.utils.SceneDefaultColor;
import com.quavidex.cshine.weidge.LinearColorView;
import com.quavidex.cshine.weidge.LinearWhiteView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * Describe:灯光调节界面
 */
public class EditSceneDialogFragment extends BottomSheetDialogFragment {
    @BindView(R.id.rv_scene_color)
    RecyclerView rvSceneColor;
    @BindView(R.id.linearColorView)
    LinearColorView linearColorView;
    @BindView(R.id.linearWhiteView)
    LinearWhiteView linearWhiteView;
    @BindView(R.id.lay_type_color)
    LinearLayout layTypeColor;
    @BindView(R.id.tv_color)
    TextView tvColor;
    @BindView(R.id.tv_white)
    TextView tvWhite;
    private Unbinder mBind;

    /**
     * Created in onCreateDialog and used in onStart, so onStart relies on the dialog having been
     * built first.
     */
    private BottomSheetBehavior mBehavior;
    /**
     * Restored from the arguments in onCreateDialog, so it holds the right value even when the
     * no-argument constructor was used.
     */
    private int mSceneType;
    /**
     * Starts with the single entry added in initView (red, colorW 101). getEvent and reset replace
     * the whole list, and each replacement is passed on to the adapter.
     */
    private List<SceneColorBean> mSceneColors = new ArrayList<>();
    private SceneColorAdapter mSceneColorAdapter;

    /**
     * Used when the system re-creates the sheet; the scene type then comes from the arguments
     * alone.
     */
    public EditSceneDialogFragment() {
    }

    /**
     * The scene type is cast to a byte for every BLE read and write, so only its low 8 bits reach
     * the device. It is kept in the arguments, so a sheet the system re-creates edits the same
     * scene.
     */
    public EditSceneDialogFragment(int sceneType) {
        this.mSceneType = sceneType;
        Bundle args = new Bundle();
        args.putInt("scene_type", sceneType);
        setArguments(args);
    }


    /**
     * Adds the given fragment, not necessarily this one, under an empty tag.
     * commitAllowingStateLoss lets this run after state is saved, but the transaction may then be
     * lost if the activity is restored.
     */
    public void showDialog(FragmentManager fm, BottomSheetDialogFragment bottomSheetDialogFragment) {
        final FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(bottomSheetDialogFragment, "");
        transaction.commitAllowingStateLoss();
    }


    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Read from the arguments, not the field, because a re-created instance was built without
        // the scene type.
        mSceneType = getArguments().getInt("scene_type");

        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_edit_scene, null);
        bottomSheetDialog.setContentView(view);
        // Clears the sheet container's background so only the inflated layout's own background
        // shows.
        bottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundColor(Color.TRANSPARENT);
        mBind = ButterKnife.bind(this, view);
        // The behavior belongs to the sheet container, the parent of the inflated view, not to the
        // view itself.
        View parent = (View) view.getParent();
        mBehavior = BottomSheetBehavior.from(parent);
        mBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                Log.e("WANG", "onStateChanged: " + newState);
                // Each time a drag starts the sheet is forced back to expanded, so the user cannot
                // drag it into a collapsed state.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // EventBus throws if the same subscriber registers twice, so the check guards against
        // repeated onCreateDialog calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Must follow binding because it uses the bound views, and must come before the read so
        // the adapter exists when getEvent runs.
        initView();
        BleManager.getInstance().readModeColor((byte) mSceneType);
        return bottomSheetDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens fully on every start instead of at the default peek height.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

    }


    @OnClick({R.id.btn_reset, R.id.btn_confirm, R.id.tv_white, R.id.tv_color, R.id.iv_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_white:
                // Returns when white is already active, so a second tap does not overwrite the
                // chosen white value with the default.
                if (tvWhite.isSelected()) {
                    return;
                }
                // colorW 0 is at most 100, so setColorType switches to white mode and sets the
                // white slider to 0.
                setColorType(0xffffc546, 0);
                mSceneColorAdapter.setColor(0xffffc546, 0);
                break;
            case R.id.tv_color:
                if (tvColor.isSelected()) {
                    return;
                }
                // colorW 101 is above 100, so this switches to color mode with the slider on pure
                // red.
                setColorType(0xffff0000, 101);
                mSceneColorAdapter.setColor(0xffff0000, 101);
                break;
            case R.id.btn_reset:
                // Needs the default list to have at least one entry, because its first entry
                // drives the sliders. The defaults are written to the device immediately and the
                // sheet stays open.
                mSceneColors = SceneDefaultColor.getDefaultSceneColor(mSceneType);
                mSceneColorAdapter.setSceneColor(mSceneColors);
                setColorType(mSceneColors.get(0).getColor(), mSceneColors.get(0).getColorW());
                byte[] data = SceneDefaultColor.getSceneColorData(mSceneColors);
                BleManager.getInstance().writeModeColor((byte) mSceneType, data);

                break;
            case R.id.btn_confirm:
                // Sends whatever list is current, including any adapter changes, with the scene
                // type cut to a byte.
                data = SceneDefaultColor.getSceneColorData(mSceneColors);
                BleManager.getInstance().writeModeColor((byte) mSceneType, data);
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread so it can touch views. Other messages, and null or empty color
     * lists, leave the current list unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(EventBusMessage message) {
        if (Constants.MSG_EVENT_MODE_COLOR.equals(message.message)) {
            List<SceneColorBean> colors = (List<SceneColorBean>) message.value;
            if (colors != null && !colors.isEmpty()) {
                mSceneColors = colors;
                mSceneColorAdapter.setSceneColor(mSceneColors);
                setColorType(mSceneColors.get(0).getColor(), mSceneColors.get(0).getColorW());
            }
        }
    }


    private void initView() {
        Light light = BleManager.getInstance().getLight();
        // The white/color tab row is shown only when the light reports white support for scenes;
        // otherwise only color editing is offered.
        layTypeColor.setVisibility(light.isEnableSceneWhite() ? View.VISIBLE : View.GONE);
        tvColor.setSelected(true);

        mSceneColors.add(new SceneColorBean(0xffff0000, 101));

        // Seven columns with vertical scrolling off, so every swatch is laid out in place inside
        // the sheet.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 7) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvSceneColor.setLayoutManager(gridLayoutManager);
        rvSceneColor.addItemDecoration(new ColorItemDecoration());
        mSceneColorAdapter = new SceneColorAdapter(mSceneColors);
        rvSceneColor.setAdapter(mSceneColorAdapter);
        // Picking a swatch shows that swatch's color or white value on the matching slider.
        mSceneColorAdapter.setSceneColorListener((color, colorW) -> setColorType(color, colorW));
        linearColorView.setOnColorChangeListener(new LinearColorView.OnColorChangedListener() {
            @Override
            public void onColorSelecting(int r, int g, int b, int rgb) {
                // While dragging, the packed rgb goes to the adapter with colorW 101, which marks
                // it as a color entry.
                mSceneColorAdapter.setColor(rgb, 101);
            }

            @Override
            public void onColorSelected(int r, int g, int b) {
                // On release the color is rebuilt as fully opaque from r, g and b.
                mSceneColorAdapter.setColor(Color.argb(0xff, r, g, b), 101);
            }

            @Override
            public void onColorChanged(int rgb) {
            }
        });
        linearWhiteView.setOnColorTemperatureListener(new LinearWhiteView.OnColorTemperatureListener() {
            @Override
            public void onColorTemperatureSelecting(int colorW, int rgb) {
                mSceneColorAdapter.setColor(rgb, colorW);
            }

            @Override
            public void onColorTemperatureSelected(int colorW, int rgb) {
                mSceneColorAdapter.setColor(rgb, colorW);
            }
        });
    }

    /**
     * colorW above 100 means color mode and 0 to 100 means white mode, so exactly one tab is
     * selected and one slider shown. For example, (0xffff0000, 101) shows the color slider set to
     * red, while (any color, 50) shows the white slider at 50.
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

    @Override
    public void onDestroyView() {
        // Unregisters before the views go away, so no late event can reach unbound views.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mBind != null) {
            mBind.unbind();
            // Nulled because unbinding a second time throws.
            mBind = null;
        }
        super.onDestroyView();
    }

    /**
     * Puts an 18 dp top gap above every swatch from adapter position 7 onward. With seven columns
     * that is the second row and later; for example, position 7 starts row two, while positions 0
     * to 6 get no gap.
     */
    private static class ColorItemDecoration extends RecyclerView.ItemDecoration {
        private int topSpace = DensityUtil.dp2px(18.0F);

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int itemPosition = parent.getChildAdapterPosition(view);
            if (itemPosition > 6) {
                outRect.top = topSpace;
            }
        }


    }

}
