/*
 * Connects SceneFragment to its layout: the constructor looks up each required view by ID in
 * source, casts it to the field's type and stores it in the fragment, and gives the edit button
 * and the three effect buttons click listeners that forward to SceneFragment.onClick. The four
 * clickable views are also kept here so unbind can detach their listeners after clearing every
 * bound field. A missing view or a wrong type makes the lookup throw, with the field named in the
 * message.
 */
package com.quavidex.cshine.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.cshine.R;
import com.quavidex.cshine.weidge.InterceptTouchFrameLayout;

public class SceneFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is what makes a second unbind throw.
     */
    private SceneFragment target;

    /**
     * The four clickable views are kept so unbind can remove their listeners, which capture the
     * fragment.
     */
    private View ivEditSceneView;
    private View tvStaticView;
    private View tvDynamicView;
    private View tvBreatheView;

    public SceneFragment_ViewBinding(final SceneFragment target, View source) {
        this.target = target;

        target.ivScene = Utils.findRequiredViewAsType(source, R.id.iv_scene, "field 'ivScene'", ImageView.class);
        View view = Utils.findRequiredView(source, R.id.iv_edit_scene, "field 'ivEditScene' and method 'onClick'");
        target.ivEditScene = Utils.castView(view, R.id.iv_edit_scene, "field 'ivEditScene'", ImageView.class);
        ivEditSceneView = view;
        // DebouncingOnClickListener drops further clicks until the main thread has moved past the
        // one just handled, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The local view is reused for each clickable view; each listener passes the view on so
        // onClick can switch on its ID.
        view = Utils.findRequiredView(source, R.id.tv_static, "field 'tvStatic' and method 'onClick'");
        target.tvStatic = Utils.castView(view, R.id.tv_static, "field 'tvStatic'", TextView.class);
        tvStaticView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_dynamic, "field 'tvDynamic' and method 'onClick'");
        target.tvDynamic = Utils.castView(view, R.id.tv_dynamic, "field 'tvDynamic'", TextView.class);
        tvDynamicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_breathe, "field 'tvBreathe' and method 'onClick'");
        target.tvBreathe = Utils.castView(view, R.id.tv_breathe, "field 'tvBreathe'", TextView.class);
        tvBreatheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The remaining views get fields only, no listeners; space1 to space3 and vDrag stay plain
        // View.
        target.seekBrightness = Utils.findRequiredViewAsType(source, R.id.seek_brightness, "field 'seekBrightness'", SeekBar.class);
        target.tvBrightness = Utils.findRequiredViewAsType(source, R.id.tv_brightness_pos, "field 'tvBrightness'", TextView.class);
        target.laySpeed = Utils.findRequiredViewAsType(source, R.id.lay_speed, "field 'laySpeed'", InterceptTouchFrameLayout.class);
        target.seekSpeed = Utils.findRequiredViewAsType(source, R.id.seek_speed, "field 'seekSpeed'", SeekBar.class);
        target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
        target.rvScene = Utils.findRequiredViewAsType(source, R.id.rv_scene, "field 'rvScene'", RecyclerView.class);
        target.space1 = Utils.findRequiredView(source, R.id.view_space1, "field 'space1'");
        target.space2 = Utils.findRequiredView(source, R.id.view_space2, "field 'space2'");
        target.space3 = Utils.findRequiredView(source, R.id.view_space3, "field 'space3'");
        target.vDrag = Utils.findRequiredView(source, R.id.v_drag, "field 'vDrag'");
    }

    @Override
    public void unbind() {
        // Copying to a local and nulling the field first makes a repeated call fail at once
        // instead of touching cleared views.
        SceneFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields lets the views be collected while the fragment object lives on.
        target.ivScene = null;
        target.ivEditScene = null;
        target.tvStatic = null;
        target.tvDynamic = null;
        target.tvBreathe = null;
        target.seekBrightness = null;
        target.tvBrightness = null;
        target.laySpeed = null;
        target.seekSpeed = null;
        target.tvSpeed = null;
        target.rvScene = null;
        target.space1 = null;
        target.space2 = null;
        target.space3 = null;
        target.vDrag = null;

        // Removing the listeners drops the references they hold to the fragment.
        ivEditSceneView.setOnClickListener(null);
        ivEditSceneView = null;
        tvStaticView.setOnClickListener(null);
        tvStaticView = null;
        tvDynamicView.setOnClickListener(null);
        tvDynamicView = null;
        tvBreatheView.setOnClickListener(null);
        tvBreatheView = null;
    }
}
