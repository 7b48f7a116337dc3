/*
 * Base for fragments that build their view from a layout given by the subclass, then run fixed
 * setup hooks. onCreateView inflates the layout and keeps the context and saved state for the
 * getters. It then calls init, setUpView and setUpData in that order and registers the fragment on
 * the default EventBus. onDestroy unregisters it, and subclasses receive MessageEvent posts
 * through onMessageEvent.
 */
package com.lanlavex.location.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanlavex.location.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {


    /**
     * Null until onCreateView runs. It is assigned before the setup hooks are called, so they can
     * reach it through getContentView.
     */
    private View mContentView;
    private Context mContext;
    private Bundle savedInstanceState;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment attaches the returned view itself.
        mContentView = inflater.inflate(setLayoutResourceID(), container, false);

        mContext = getContext();
        this.savedInstanceState = savedInstanceState;
        // init runs first, so anything it prepares is ready before views are set up and data is
        // filled.
        init();
        setUpView();
        setUpData();
        // Registration happens after the setup hooks, so events arrive only once views and data
        // are set up. A view made again for the same fragment finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mContentView;
    }

    public View getContentView() {
        return mContentView;
    }

    public Context getMContext() {
        return mContext;
    }

    public Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    protected abstract void setUpView();

    /**
     * 设置对布局的引用
     */
    protected abstract int setLayoutResourceID();

    /**
     * 填充各控件的数据
     */
    protected abstract void setUpData();

    /**
     * 初始化
     */
    protected void init() {
    }

    /**
     * Unregisters in onDestroy, not onDestroyView, so the fragment stays subscribed while its view
     * is torn down and rebuilt.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 解绑EventBus
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

    }
}
