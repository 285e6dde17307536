/*
 * Screen for adding or editing a custom item at a position. Two tabs swap a SegmentFragment and a
 * LightBeadFragment in fl_fragment. The launch extras give the position and an edit flag. initUI
 * reads them before initData, which uses the current Light from BleManager to decide whether the
 * segment tab row is shown and which fragment opens first. switchCenter reuses fragments by a
 * class-name tag and keeps the tab highlight in line with the fragment shown. Confirming delete
 * removes the item through BleManager, posts a delete event with the position, and closes the
 * screen.
 */
package com.quavidex.cshine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.cshine.R;
import com.quavidex.cshine.bean.EventBusMessage;
import com.quavidex.cshine.bean.Light;
import com.quavidex.cshine.dialog.DeleteMirageFragment;
import com.quavidex.cshine.fragment.LightBeadFragment;
import com.quavidex.cshine.fragment.SegmentFragment;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.utils.Constants;

import org.greenrobot.eventbus.EventBus;

public class AddCustomActivity extends BaseActivity {


    /**
     * These tab indices are also compared with an item's getType, where 0 means the segment kind.
     */
    private static final int INDEX_SEGMENT = 0;
    private static final int INDEX_LIGHT_BEAD = 1;
    /**
     * Extra keys: TITLE carries the position, not any title text.
     */
    private static final String TITLE = "TITLE";
    private static final String ISEDIT = "ISEDIT";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.lay_custom_title)
    LinearLayout layCustomTitle;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.line_num)
    View lineNum;
    @BindView(R.id.tv_light_bead)
    TextView tvLightBead;
    @BindView(R.id.line_bead)
    View lineBead;
    @BindView(R.id.lay_root)
    LinearLayout layRoot;

    /**
     * Zero-based position; titles show mPosition + 1, so position 2 shows as 3.
     */
    private int mPosition;
    private boolean isEdit;
    public Fragment mCurFragment; //当前显示的

    /**
     * Stays -1 until initData or switchCenter picks a tab.
     */
    private int selectIndex = -1;

    public static void startActivity(Context context, int index, boolean isEdit) {
        Intent intent = new Intent(context, AddCustomActivity.class);
        intent.putExtra(TITLE, index);
        intent.putExtra(ISEDIT, isEdit);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_add_custom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(layRoot,false);
        // initUI must run first, because initData reads the mPosition and isEdit values it sets.
        initUI();
        initData();
        BleManager.getInstance().getLength();
    }

    private void initData() {
        Light light = BleManager.getInstance().getLight();
        // The tab row is hidden entirely when the light has segments disabled.
        layCustomTitle.setVisibility(light.isEnableSegment() ? View.VISIBLE : View.GONE);
        // Both tabs and underlines are reset before one is chosen.
        tvNum.setSelected(false);
        tvLightBead.setSelected(false);
        lineNum.setVisibility(View.GONE);
        lineBead.setVisibility(View.GONE);
        if (isEdit) {
            tvTitle.setText(getString(R.string.edit_custom_title, mPosition + 1));
            // An existing item opens on the segment tab only if its type is 0 and segments are
            // enabled. A type-0 item with segments disabled falls to the bead tab.
            if (light.getMirageBean(mPosition).getType() == INDEX_SEGMENT && light.isEnableSegment()) {
                selectIndex = INDEX_SEGMENT;
                tvNum.setSelected(true);
                lineNum.setVisibility(View.VISIBLE);
                switchCenter(SegmentFragment.class);
            } else {
                selectIndex = INDEX_LIGHT_BEAD;
                tvLightBead.setSelected(true);
                lineBead.setVisibility(View.VISIBLE);
                switchCenter(LightBeadFragment.class);
            }
        } else {
            // The segment tab is marked first, but switchCenter then resets the highlight from the
            // fragment it actually shows. In add mode both underlines stay hidden.
            selectIndex = INDEX_SEGMENT;
            tvNum.setSelected(true);
            tvTitle.setText(getString(R.string.add_custom_title, mPosition + 1));
            if (light.isEnableSegment()) {
                switchCenter(SegmentFragment.class);
            } else {
                switchCenter(LightBeadFragment.class);
            }
        }
    }

    private void initUI() {
        // Falls back to 1 when the extra is missing.
        mPosition = getIntent().getIntExtra(TITLE, 1);
        isEdit = getIntent().getBooleanExtra(ISEDIT, false);
        // Delete is hidden for new items and for position 0, so editing position 0 never offers
        // it.
        ivRight.setVisibility(!isEdit || mPosition == 0 ? View.GONE : View.VISIBLE);
        ivRight.setImageResource(R.mipmap.customize_del);
    }

    public void switchCenter(Class<? extends Fragment> showClass) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Tagging by class name means each fragment class is added at most once and reused
        // afterwards.
        Fragment fragment = fragmentManager.findFragmentByTag(showClass.getName());
        if (fragment == null) {
            try {
                fragment = showClass.newInstance();
                // The position goes into the arguments only on first creation, so a reused
                // fragment keeps the position it was created with.
                Bundle bundle = new Bundle();
                bundle.putInt(Constants.SERIAL, mPosition);
                fragment.setArguments(bundle);

            } catch (Fragment.InstantiationException | IllegalAccessException | java.lang.InstantiationException e) {
                e.printStackTrace();

            }
        }

        // The previous fragment is hidden rather than removed, so its state survives tab switches.
        if (null != mCurFragment && mCurFragment != fragment) {
            fragmentTransaction.hide(mCurFragment);
        }

        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.fl_fragment, fragment,showClass.getName());
        } else {
            fragmentTransaction.show(fragment);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state was
        // saved, at the cost of that change possibly being lost on restore.
        fragmentTransaction.commitAllowingStateLoss();

        mCurFragment = fragment;

        // The highlight follows the fragment actually shown, not the tab the user tapped.
        tvNum.setSelected(false);
        tvLightBead.setSelected(false);
        if (mCurFragment instanceof SegmentFragment) {
            selectIndex = INDEX_SEGMENT;
            tvNum.setSelected(true);
        } else if (mCurFragment instanceof LightBeadFragment) {
            selectIndex = INDEX_LIGHT_BEAD;
            tvLightBead.setSelected(true);
        }


    }

    @OnClick({R.id.tv_num, R.id.tv_light_bead, R.id.lay_left, R.id.lay_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left://返回
                finish();
                break;
            case R.id.lay_right://删除自定义
                // The tap area stays clickable while the icon is hidden, so this check is the real
                // guard against deleting.
                if (ivRight.getVisibility() == View.GONE) {
                    return;
                }
                DeleteMirageFragment deleteMirage = new DeleteMirageFragment();
                Bundle bundle = new Bundle();
                // The dialog receives the one-based number that the title shows.
                bundle.putInt(Constants.INTENT_MIRAGE, mPosition + 1);
                deleteMirage.setArguments(bundle);
                deleteMirage.show(getSupportFragmentManager(), "");
                deleteMirage.setDoneListener(() -> {
                    // The item is removed first, then listeners are told the zero-based position,
                    // then the screen closes.
                    BleManager.getInstance().removeCustomMirage(mPosition);
                    EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_CUSTOM_MIRAGE_DELETE, mPosition));
                    finish();
                });
                break;
            case R.id.tv_num://数码管
                switchCenter(SegmentFragment.class);
                // Underlines are toggled here, not in switchCenter, so calls from initData leave
                // them as initData set them.
                lineNum.setVisibility(View.VISIBLE);
                lineBead.setVisibility(View.GONE);
                break;
            case R.id.tv_light_bead://彩珠幻化
                switchCenter(LightBeadFragment.class);
                lineNum.setVisibility(View.GONE);
                lineBead.setVisibility(View.VISIBLE);
                break;
        }
    }
}
