/*
 * Lets the user pick on or off for a timed switch and hands that choice back to the calling
 * activity as a result. The starting value comes from the launch Intent extra, and initView marks
 * the matching row. The two row taps move the mark and update isOpen. Both the left header button
 * and the back key return isOpen under the same extra with RESULT_OK.
 */
package com.quavidex.cshine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.cshine.R;
import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.utils.Constants;

public class TimingSwitchActivity extends BaseActivity {
    @BindView(R.id.img_open)
    ImageView imgOpen;
    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.lay_root)
    LinearLayout layRoot;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Current choice: read from the launch Intent, overwritten by each row tap, and returned on
     * exit.
     */
    private boolean isOpen;

    public static void startActivity(Activity activity, boolean isOpen) {
        Intent intent = new Intent(activity, TimingSwitchActivity.class);
        intent.putExtra(Constants.DATA_SWITCH, isOpen);
        // The caller receives the result under request code Constants.REQUEST_SWITCH.
        activity.startActivityForResult(intent, Constants.REQUEST_SWITCH);
    }

    @Override
    public boolean finishByDisconnect() {
        return BleManager.getInstance().getGroup() == null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(layRoot, false);
        initView();
    }

    private void initView() {
        tvTitle.setText(getString(R.string.timing_switch));
        // A missing extra defaults to on. Only the chosen row's image is set here; the other keeps
        // whatever the layout gives it.
        isOpen = getIntent().getBooleanExtra(Constants.DATA_SWITCH, true);
        if (isOpen) {
            imgOpen.setImageResource(R.mipmap.selected);
        } else {
            imgClose.setImageResource(R.mipmap.selected);
        }
    }

    @OnClick({R.id.lay_left, R.id.rl_close, R.id.rl_open})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.lay_left:
                intent = new Intent();
                intent.putExtra(Constants.DATA_SWITCH, isOpen);
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Setting resource 0 on the other image keeps exactly one row marked.
            case R.id.rl_close:
                imgClose.setImageResource(R.mipmap.selected);
                imgOpen.setImageResource(0);
                isOpen = false;
                break;
            case R.id.rl_open:
                imgOpen.setImageResource(R.mipmap.selected);
                imgClose.setImageResource(0);
                isOpen = true;
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(Constants.DATA_SWITCH, isOpen);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_timing_switch;
    }
}
