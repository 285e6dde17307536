/*
 * Shows a bottom sheet for editing a scene's list of colours and sending it to a device through
 * BleManager. onCreateDialog inflates the layout, binds the views, registers on the default
 * EventBus, builds the seven-column colour grid in initView and asks BleManager to read the
 * scene's colours. The reply arrives through getEvent, which replaces mSceneColors and refreshes
 * the adapter and the active picker. Picker and tab input goes to SceneColorAdapter.setColor and
 * setColorType. Confirm or reset encodes the list with SceneDefaultColor and writes it for
 * mSceneType. onDestroyView unregisters and unbinds, undoing onCreateDialog.
 */
package com.quavidex.cshine.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.quavidex.cshine.bean.SceneColorBean;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.utils.Constants;
import com.quavidex.cshine.utils.DensityUtil;
import com.quavidex.cshine.utils.SceneDefaultColor;
import com.quavidex.cshine.weidge.LinearColorView;
import com.quavidex.cshine.weidge.LinearWhiteView;
import com.quavidex.cshine.weidge.SwipeOutView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：场景设置Fragment
 */

public class SelectMirageFragment extends BottomSheetDialogFragment {
    @BindView(R.id.rv_scene_color)
    RecyclerView rvSceneColor;
    @BindView(R.id.linearColorView)
    LinearColorView linearColorView;
    @BindView(R.id.linearWhiteView)
    LinearWhiteView linearWhiteView;
    @BindView(R.id.tv_color)
    TextView tvColor;
    @BindView(R.id.tv_white)
    TextView tvWhite;
    @BindView(R.id.lay_root)
    SwipeOutView layRoot;

    private Unbinder mBind;
    /**
     * Colours shown in the grid. initView starts it with one red entry, and getEvent or reset
     * replace the whole list, each time handing it to the adapter again.
     */
    private List<SceneColorBean> mSceneColors = new ArrayList<>();
    /**
     * Created in initView, so it stays null until onCreateDialog has run; onClick and getEvent
     * depend on that order.
     */
    private SceneColorAdapter mSceneColorAdapter;
    /**
     * Taken from the sheet container in onCreateDialog. onStart uses it, which relies on the
     * dialog being created before the fragment starts.
     */
    private BottomSheetBehavior mBehavior;
    /**
     * Cast to a byte for every BleManager read and write, so only its low 8 bits reach the device.
     */
    private int mSceneType;

    public SelectMirageFragment() {

    }

    /**
     * Adds the fragment passed in, not this one, with an empty tag. Committing with state loss
     * allowed lets it run after the host has saved its state, but then the dialog is not restored.
     */
    public void showDialog(FragmentManager manager, BottomSheetDialogFragment dialogFragment) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(dialogFragment, "");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Inflated without a parent. setContentView places it inside the sheet container, so
        // view.getParent() below is the view BottomSheetBehavior.from needs.
        View view = View.inflate(getContext(), R.layout.dialog_select_mirage, null);
        dialog.setContentView(view);
        // Clears the Material sheet container's default background so only the layout's own
        // drawing shows.
        dialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundColor(Color.TRANSPARENT);
        // The fields must be bound before initView and setColorType touch them.
        mBind = ButterKnife.bind(this, view);
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                Log.e("WANG", "onStateChanged: " + newState);
                // Forcing EXPANDED whenever a drag starts stops the sheet from being dragged to a
                // half or hidden state. A swipe-out closes the dialog only through layRoot's
                // onFinish.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // EventBus rejects a second register of the same subscriber, and the guard avoids that if
        // the dialog is built again while this fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        // The colours come back as an MSG_EVENT_MODE_COLOR event, which getEvent handles.
        BleManager.getInstance().readModeColor((byte) mSceneType);
        layRoot.setCallBack(new SwipeOutView.CallBack() {
            @Override
            public void onScrolling() {

            }

            @Override
            public void onFinish() {
                dismissAllowingStateLoss();
            }

            @Override
            public void onScrollToTop() {

            }
        });
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens the sheet fully, not at its peek height, each time the fragment starts.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }


    @OnClick({R.id.tv_white, R.id.btn_confirm, R.id.btn_reset, R.id.tv_color, R.id.iv_close})
    public void onClick(View view) {
        byte[] sceneColorData;
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Confirm encodes the current list, writes it for the scene, then closes.
                sceneColorData = SceneDefaultColor.getSceneColorData(mSceneColors);
                BleManager.getInstance().writeModeColor((byte) mSceneType, sceneColorData);
                dismissAllowingStateLoss();
                break;
            case R.id.btn_reset:
                // Reset shows the defaults and writes them at once without closing. get(0) runs
                // unchecked, so getDefaultSceneColor must return at least one entry.
                mSceneColors = SceneDefaultColor.getDefaultSceneColor(mSceneType);
                mSceneColorAdapter.setSceneColor(mSceneColors);
                setColorType(mSceneColors.get(0).getColor(), mSceneColors.get(0).getColorW());
                sceneColorData = SceneDefaultColor.getSceneColorData(mSceneColors);
                BleManager.getInstance().writeModeColor((byte) mSceneType, sceneColorData);
                break;
            case R.id.tv_color:
                // Tapping the tab that is already active does nothing.
                if (tvColor.isSelected()) {
                    return;
                }
                // Switching to colour mode applies red with w 101 to the adapter and the picker;
                // setColorType treats any w above 100 as colour mode.
                setColorType(Color.RED, 101);
                mSceneColorAdapter.setColor(Color.RED, 101);
                break;
            case R.id.tv_white:
                if (tvWhite.isSelected()) {
                    return;
                }
                // Switching to white mode uses w 0, so setColorType shows the white picker set to
                // 0, and the adapter gets the fixed colour with w 0.
                setColorType(Color.argb(255, 255, 197, 70), 0);
                mSceneColorAdapter.setColor(Color.argb(255, 255, 197, 70), 0);
                break;
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread, so it may touch views. Other messages, and null or empty lists,
     * leave the current colours unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(EventBusMessage message) {
        if (Constants.MSG_EVENT_MODE_COLOR.equals(message.message)) {
            // The value for this key is taken to be a List<SceneColorBean>.
            List<SceneColorBean> colorsList = (List<SceneColorBean>) message.value;
            if (colorsList != null && !colorsList.isEmpty()) {
                mSceneColors = colorsList;
                mSceneColorAdapter.setSceneColor(mSceneColors);
                setColorType(mSceneColors.get(0).getColor(), mSceneColors.get(0).getColorW());
            }
        }
    }

    private void initView() {
        // The starting state is colour mode with one red entry of w 101, matching the selected
        // colour tab.
        tvColor.setSelected(true);
        mSceneColors.add(new SceneColorBean(Color.RED, 101));
        // Seven columns. With vertical scrolling off, the grid lays out every row inside the sheet
        // and does not consume drags.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 7) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvSceneColor.setLayoutManager(layoutManager);
        rvSceneColor.addItemDecoration(new ColorItemDecoration());
        mSceneColorAdapter = new SceneColorAdapter(mSceneColors);
        rvSceneColor.setAdapter(mSceneColorAdapter);
        // Tapping a swatch that is already selected reports its colour and w; setColorType then
        // switches the tab and picker to match it.
        mSceneColorAdapter.setSceneColorListener(new SceneColorAdapter.SceneColorListener() {
            @Override
            public void onColorReselected(int color, int w) {
                setColorType(color, w);
            }
        });
        linearColorView.setOnColorChangeListener(new LinearColorView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {

            }

            // Both live dragging and the final pick write w 101, so the edited entry stays in
            // colour mode. onColorChanged is ignored.
            @Override
            public void onColorSelecting(int red, int green, int blue, int color) {
                mSceneColorAdapter.setColor(color, 101);
            }

            @Override
            public void onColorSelected(int red, int green, int blue) {
                int color = Color.argb(255, red, green, blue);
                mSceneColorAdapter.setColor(color, 101);
            }
        });
        // The white picker passes its own w along with the colour it reports, and both go to the
        // adapter during dragging and on release.
        linearWhiteView.setOnColorTemperatureListener(new LinearWhiteView.OnColorTemperatureListener() {
            @Override
            public void onColorTemperatureSelecting(int colorW, int color) {
                mSceneColorAdapter.setColor(color, colorW);
            }

            @Override
            public void onColorTemperatureSelected(int colorW, int color) {
                mSceneColorAdapter.setColor(color, colorW);
            }
        });
    }

    /**
     * A w above 100 chooses colour mode and anything else chooses white, so exactly one tab is
     * selected and one picker is visible. For example, w 101 shows the colour picker set to color,
     * and w 0 shows the white picker set to 0.
     */
    private void setColorType(int color, int w) {
        boolean isColor = w > 100;
        boolean isWhite = w <= 100;
        tvColor.setSelected(isColor);
        tvWhite.setSelected(isWhite);
        linearColorView.setVisibility(isColor ? View.VISIBLE : View.GONE);
        linearWhiteView.setVisibility(isWhite ? View.VISIBLE : View.GONE);
        if (isColor)
            linearColorView.setColor(color);
        if (isWhite)
            linearWhiteView.setColorW(w);
    }

    /**
     * Adds 18 dp of top spacing to items from adapter position 7 on, which is every row except the
     * first in the seven-column grid. Position 6 gets none, position 7 gets 18 dp, and a view with
     * no position (-1) gets none.
     */
    private static class ColorItemDecoration extends RecyclerView.ItemDecoration {
        private int topSpace = DensityUtil.dp2px(18);

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int itemPosition = parent.getChildAdapterPosition(view);
            if (itemPosition > 6) {
                outRect.top = topSpace;
            }

        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering comes before unbinding, so an event posted later cannot reach getEvent
        // after the views are cleared. mBind is nulled so a second call skips the unbind.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mBind != null) {
            mBind.unbind();
            mBind = null;
        }
        super.onDestroyView();
    }

}
