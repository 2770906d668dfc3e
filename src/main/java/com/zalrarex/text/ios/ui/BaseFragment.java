/*
 * Gives fragments a shared lifecycle template. The host is kept when it is a BaseActivity. The
 * subclass layout is inflated and bound by the subclass, and then the init hooks run, with
 * loadData last. Snackbar and toast calls are forwarded to the host. onRefresh is an empty default
 * for swipe-to-refresh.
 */
package com.zalrarex.text.ios.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseView {
    private Unbinder unbinder;
    /**
     * Set only when the host is a BaseActivity, and the forwarding methods rely on it.
     */
    protected BaseActivity activity;
    protected FragmentManager childFragmentManager;
    private View view;

    public abstract int getLayoutId();

    public abstract Unbinder bindViews(View view);

    public abstract void initData();

    public abstract void initPresenter();

    public abstract void initListeners();

    public abstract void loadData();

    @Override
    public View getView() {
        // Returns the view inflated in onCreateView, or null once that view is destroyed.
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference so getView does not keep the destroyed hierarchy alive.
        view = null;
    }

    public void showSnackbar(int resId) {
        activity.showSnackbar(resId);
    }

    @Override
    public void showSnackbar(String message) {
        activity.showSnackbar(message);
    }

    @Override
    public void showToast(int resId) {
        activity.showToast(resId);
    }

    @Override
    public void showToast(String message) {
        activity.showToast(message);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container, because the fragment manager adds the returned view
        // itself.
        view = inflater.inflate(getLayoutId(), container, false);
        childFragmentManager = getChildFragmentManager();
        unbinder = bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        this.releaseResources();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Unlike the activity, the presenter is set up after the listeners. loadData runs once
        // everything else is ready.
        this.initViews();
        this.initData();
        this.initListeners();
        this.initPresenter();
        this.loadData();
    }

    @Override
    public void onRefresh() {

    }
}
