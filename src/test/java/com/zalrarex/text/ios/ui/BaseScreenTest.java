package com.zalrarex.text.ios.ui;

import android.view.View;
import android.widget.TextView;

import com.wiser.up.smartsms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import butterknife.Unbinder;

import static org.junit.Assert.assertEquals;

/** The base screen's start order, which the app's screens (contact details among them) build on. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {

    // A screen's initViews already has its bound views.
    @Test
    public void initViewsSeesBoundViews() {
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        assertEquals("Sign in", probe.shownInInitViews);
    }

    /** A screen whose initViews reads a bound view. */
    public static class Probe extends BaseActivity {
        TextView signIn;
        String shownInInitViews;

        @Override
        public int getLayoutId() {
            return R.layout.activity_login;
        }

        @Override
        public void initViews() {
            shownInInitViews = signIn.getText().toString();
        }

        @Override
        public void initPresenter() {
        }

        @Override
        public void initComponents() {
        }

        @Override
        public void initListeners() {
        }

        @Override
        public void releaseResources() {
        }
    }

    /** Probe's view binding, as the binding tool writes it. */
    public static class Probe_ViewBinding implements Unbinder {
        private Probe target;

        public Probe_ViewBinding(Probe target, View source) {
            this.target = target;
            target.signIn = source.findViewById(R.id.btn_sign_in);
        }

        @Override
        public void unbind() {
            target.signIn = null;
        }
    }
}
