/*
 * Base for the app's fragments. onCreateView inflates getContentViewId(), binds the views with
 * ButterKnife, runs initAllMembersData and registers with the default EventBus; onDestroyView
 * undoes the registration and the binding. Visibility is kept in isShow and reported through
 * onShowFragment. Bus messages arrive in onEventBus and are forwarded to getEventBus, which
 * subclasses override to handle them.
 */
package com.quavidex.cshine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quavidex.cshine.activity.BaseActivity;
import com.quavidex.cshine.bean.EventBusMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    /**
     * Set from the context in onAttach, and stays null when the host is not a BaseActivity.
     */
    protected BaseActivity mBaseActivity;
    /**
     * Kept here rather than by the overrides of onShowFragment, several of which skip super.
     */
    protected boolean isShow;
    /**
     * Set true in onDestroyView and false again by the next onCreateView.
     */
    protected boolean mIsDestroy;
    private Unbinder mUnbinder;

    public abstract int getContentViewId();

    protected abstract void initAllMembersData(Bundle savedInstanceState);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof BaseActivity) {
            mBaseActivity = (BaseActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewId(), container, false);
        // Bound before initAllMembersData, so that method can use the bound views.
        mUnbinder = ButterKnife.bind(this, view);
        mIsDestroy = false;
        initAllMembersData(savedInstanceState);
        // Registered once per view and unregistered in onDestroyView; registering twice without
        // that would make EventBus throw. The @Subscribe method below is what lets every subclass
        // register, even one with no handlers of its own.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment added hidden gets no show call here; its first onShowFragment(true) comes
        // from onHiddenChanged.
        if (!isHidden()) {
            isShow = true;
            onShowFragment(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isShow = !hidden;
        onShowFragment(!hidden);
    }

    @Override
    public void onDestroyView() {
        mIsDestroy = true;
        EventBus.getDefault().unregister(this);
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    /**
     * Called on the first show and on every hide and show.
     */
    protected void onShowFragment(boolean show) {
    }

    /**
     * Delivered on the main thread whichever thread posted the message, so getEventBus may touch
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventBusMessage message) {
        getEventBus(message);
    }

    public void getEventBus(EventBusMessage message) {
    }

    public void onClick(View view) {
    }
}
