/*
 * Hosts the two main tabs and runs start-up. If the consent flag is unset, it hands over to the
 * consent screen and closes. Otherwise it pads for the status bar, builds the tab list, shows the
 * first tab, asks the update server for a download link and starts BaseActivity's Bluetooth chain.
 * Tabs map to fragment classes by position, and switchCenter keeps one instance per class in the
 * fragment manager, hiding the others.
 */
package com.quavidex.cshine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.quavidex.cshine.R;
import com.quavidex.cshine.SLSApplication;
import com.quavidex.cshine.fragment.LightGroupFragment;
import com.quavidex.cshine.fragment.LightStripFragment;
import com.quavidex.cshine.http.HttpReqManager;
import com.quavidex.cshine.utils.SharePreferecnceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: two tabs, devices and groups, an entry to About, and the update check. Until the
 * user has agreed to the permission instructions, the consent screen is shown instead.
 */
public class MainActivity extends BaseActivity {

    /**
     * These are both tab tags and list positions, so they must match the add order in
     * initTabFragments.
     */
    private static final int INDEX_DEVICES = 0;
    private static final int INDEX_GROUPS = 1;

    @BindView(R.id.lay_root)
    LinearLayout layRoot;
    @BindView(R.id.lay_left)
    FrameLayout layLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tab_main)
    TabLayout tabMain;

    /**
     * The fragment of each tab, in tab order (INDEX_DEVICES, INDEX_GROUPS).
     */
    private final List<Class<? extends Fragment>> mTabFragments = new ArrayList<>();
    /**
     * The fragment last shown; switching to it again does nothing.
     */
    private Fragment mCurFragment;

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The consent screen comes first until it has been agreed to; agreeing opens this screen
        // again.
        if (!SharePreferecnceUtils.getPermissionConfirm()) {
            startActivity(new Intent(mContext, PermissionInstructionActivity.class));
            // super has already bound views and registered for events, so this closing screen
            // still unregisters in onDestroy.
            finish();
            return;
        }
        initTitle(layRoot, false);
        // Must run before initUI, whose first switchCenter reads this list.
        initTabFragments();
        initUI();
        checkApkUpdate();
        initBle();
    }

    private void initTabFragments() {
        mTabFragments.add(LightStripFragment.class);
        mTabFragments.add(LightGroupFragment.class);
    }

    private void initUI() {
        // INVISIBLE hides the left slot but keeps its space in the title bar.
        layLeft.setVisibility(View.INVISIBLE);
        tvTitle.setText(R.string.app_name);
        ivRight.setImageResource(R.drawable.ic_about);
        // The tag carries the index, so the listener maps a tab to its fragment without relying on
        // the tab's position.
        tabMain.addTab(tabMain.newTab().setText(R.string.tab_devices).setTag(INDEX_DEVICES));
        tabMain.addTab(tabMain.newTab().setText(R.string.tab_groups).setTag(INDEX_GROUPS));
        tabMain.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Unboxes the Integer tag, so a tab added without a tag would throw here.
                switchCenter((int) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Adding the first tab already selects it, but the listener was attached afterwards, so
        // the first fragment is shown explicitly.
        switchCenter(INDEX_DEVICES);
    }

    /**
     * Each tab's fragment is created once, found again by its class-name tag, and then hidden and
     * shown, so its onShowFragment runs on every switch.
     */
    private void switchCenter(int index) {
        // An index past the end is ignored, while a negative one would throw from get.
        if (index >= mTabFragments.size()) {
            return;
        }
        Class<? extends Fragment> cls = mTabFragments.get(index);
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(cls.getName());
        if (fragment == null) {
            try {
                // The fragment class needs a public no-argument constructor; if creation fails,
                // the displayed tab stays as it was.
                fragment = cls.newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
                return;
            }
        }
        // A fragment that is already current returns early; one that is found but hidden, for
        // example after recreation, goes on to be shown.
        if (fragment == mCurFragment) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        // Every other tab, not only the current one: a recreated screen (rotation) gets all its
        // tabs back shown.
        for (Class<? extends Fragment> tab : mTabFragments) {
            Fragment other = manager.findFragmentByTag(tab.getName());
            if (other != null && other != fragment) {
                transaction.hide(other);
            }
        }
        // The class name is used as the tag, which is how the lookups above find the fragment
        // later.
        if (!fragment.isAdded()) {
            transaction.add(R.id.fl_content, fragment, cls.getName());
        } else {
            transaction.show(fragment);
        }
        // Allowing state loss lets a switch run after onSaveInstanceState without throwing; the
        // change may then be lost if the screen is recreated.
        transaction.commitAllowingStateLoss();
        mCurFragment = fragment;
    }

    /**
     * A newer version on the update server is kept in the application; About then shows it.
     */
    private void checkApkUpdate() {
        HttpReqManager.initApkUpdateRetrofit();
        // The callback receives the link, and the request depends on the Retrofit setup on the
        // line before.
        HttpReqManager.getInstance().getQuaviDexUpdateMessage(mContext, url -> SLSApplication.getInstance().setApkUrl(url));
    }

    @OnClick({R.id.lay_right})
    public void onViewClicked(View view) {
        // Only the right title slot is handled; any other id falls through with no action.
        switch (view.getId()) {
            case R.id.lay_right: // 关于
                AboutActivity.startActivity(mContext);
                break;
        }
    }
}
