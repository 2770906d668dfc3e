/*
 * Holds the attached view and builds a ThemeRepository from MessageQueries. detachView clears the
 * collected Rx subscriptions and then drops the view, so getView returns null afterwards.
 */
package com.zalrarex.text.ios.ui;

import com.zalrarex.text.ios.data_os13.ThemeRepository;
import com.zalrarex.text.ios.data_os13.MessageQueries;

public abstract class BasePresenter<V extends BaseView> {
    private V view;
    protected ThemeRepository dataManager;
    protected io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();

    public BasePresenter(MessageQueries messageQueries) {
        dataManager = new ThemeRepository(messageQueries);
    }

    public void detachView() {
        compositeDisposable.clear();
        view = null;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }
}
