/*
 * onCreate sets up the title bar on layRoot and has SetPromptInstance fill tvReadandagree with the
 * prompt text. onViewClicked handles the two buttons. Both choices close this screen, and only
 * agreeing records consent and moves on to MainActivity.
 */
package com.quavidex.cshine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quavidex.cshine.R;
import com.quavidex.cshine.utils.SetPromptInstance;
import com.quavidex.cshine.utils.SharePreferecnceUtils;

/**
 * Shown on the first start: what the permissions are for, with links to the user agreement and
 * the privacy policy. Agreeing is stored and opens the main screen; disagreeing leaves the app.
 */
public class PermissionInstructionActivity extends BaseActivity {

    @BindView(R.id.lay_root)
    LinearLayout layRoot;
    @BindView(R.id.tv_readandagree)
    TextView tvReadandagree;

    @Override
    protected int getContentView() {
        return R.layout.activity_permission_instruction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(layRoot, false);
        new SetPromptInstance(this).setPrompt(tvReadandagree);
    }

    /**
     * Clicks from any id other than the two buttons are ignored.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_agree:
                // Consent is saved before MainActivity starts, so the stored flag is already set
                // when the main screen runs.
                SharePreferecnceUtils.setPermissionConfirm();
                startActivity(new Intent(mContext, MainActivity.class));
                // Finishing removes this screen from the back stack, so going back from
                // MainActivity does not return here.
                finish();
                break;
            case R.id.btn_disagree:
                finish();
                break;
        }
    }
}
