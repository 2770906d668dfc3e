/*
 * Contract for view setup, cleanup and short user messages.
 */
package com.zalrarex.text.ios.ui;

public interface BaseView {

    void initViews();

    void releaseResources();

    void showSnackbar(String message);

    void showToast(int resId);

    void showToast(String message);
}
