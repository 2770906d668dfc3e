/*
 * Gives screens a shared lifecycle template. onCreate lays the content out edge to edge, binds
 * views, and then calls the subclass hooks in a fixed order. onDestroy releases subclass resources
 * before unbinding. The class implements the BaseView feedback calls with white-text snackbars and
 * toasts. Its helpers add or show fragments in the R.id.view_list container, with or without
 * animations and back stack entries.
 */
package com.zalrarex.text.ios.ui;

import android.os.Bundle;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalrarex.text.ios.widget.swipeback.core.SwipeBackManager;
import com.wiser.up.smartsms.R;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract void initPresenter();

    public abstract void initComponents();

    public abstract void initListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the content draw behind the system bars while the insets stay stable, so the layout
        // has to pad itself around the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(getLayoutId());
        // Bound before initViews, so bound fields are set inside initViews.
        unbinder = ButterKnife.bind(this);
        this.initViews();

        // Runs after views are bound and before the remaining hooks, using this activity's support
        // fragment manager.
        SwipeBackManager.getInstance().init(getSupportFragmentManager());
        this.initComponents();
        // The presenter is created after the components and before the listeners, so listener
        // setup runs once the presenter exists.
        this.initPresenter();
        this.initListeners();
    }


    @Override
    protected void onDestroy() {
        // Subclass cleanup runs while bound views are still set, because unbinding clears those
        // fields.
        this.releaseResources();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Puts a fixed entry in before the superclass saves state, so the saved bundle always
        // holds at least one entry.
        String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
        String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";
        outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows a short snackbar on the root content view with white text. The overloads differ only
     * in taking a string resource id or a literal message.
     */
    public void showSnackbar(int resId) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), resId, BaseTransientBottomBar.LENGTH_SHORT);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        snackbar.show();
    }

    @Override
    public void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, BaseTransientBottomBar.LENGTH_SHORT);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        snackbar.show();
    }

    @Override
    public void showToast(int resId) {
        // Toasts use the long duration, while snackbars use the short one.
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Adds the fragment with top in and out animations and no back stack entry, so Back does not
     * remove it. commit only schedules the transaction, so the fragment is not attached yet when
     * this returns.
     */
    public void addFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.top_in_os13, R.anim.top_out_os13);
        fragmentTransaction.add(R.id.view_list, fragment, tag);
        fragmentTransaction.commit();
    }

    /**
     * Uses the same container without animations, but records the add on the back stack under the
     * tag, so Back reverses it.
     */
    public void addFragmentWithBackStack(Fragment fragment, String tag) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.view_list, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }

    /**
     * Shows an already added fragment, or adds it under the tag if it has not been added. No back
     * stack entry is made.
     */
    public void showFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        } else {
            fragmentTransaction.add(R.id.view_list, fragment, tag);
        }
        fragmentTransaction.commit();
    }

    public void showFragmentWithAnimation(Fragment fragment, String tag) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The last two animations play when this entry is popped from the back stack.
        fragmentTransaction.setCustomAnimations(R.anim.right_in_os13, R.anim.left_out_os13, R.anim.left_in_os13, R.anim.right_out_os13);
        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        } else {
            fragmentTransaction.add(R.id.view_list, fragment, tag);
        }

        // An entry is pushed even when the fragment was only shown, so Back hides it again.
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }
}
