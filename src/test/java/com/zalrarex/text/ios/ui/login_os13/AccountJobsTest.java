/*
 * Runs sign-up, log-in, password reset and sign-out end to end under Robolectric. The login screen
 * is opened from home's register link, the phone check is finished inside the AccountKit activity,
 * and the create-account fragment or the sign-in form is then submitted. A LocalFcmServer runs in
 * the test process with two clients: the app, and "other-install", which sends account messages
 * upstream and collects every reply. The second client registers numbers first and asks whether a
 * number is online. Outcomes are read from toasts, from whether the login activity is finishing,
 * and from the saved KEY_MY_PHONE_NUMBER.
 */
package com.zalrarex.text.ios.ui.login_os13;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.wiser.up.smartsms.R;
import com.zalrarex.text.ios.host.AppTestHost;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import localfcm.LocalFcmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up, log in, reset and sign out through the screens, with the replacement message server in-process. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * International form of the number used by every test. Forms are typed without the country
     * code as "6505550100", and after a reset the login screen shows it in that form.
     */
    private static final String NUMBER = "+16505550100";

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocalFcmServer server = new LocalFcmServer();
    /**
     * Every message the server sends to the "other-install" client, in arrival order; last() reads
     * the newest.
     */
    private final List<RemoteMessage> otherInstall = new ArrayList<>();
    /**
     * Home's controller, rebuilt for each test in setUp and reused by opened() to start the login
     * screen.
     */
    private ActivityController<MainActivity> main;

    /**
     * Before each test: fresh host providers, permissions, local broadcast manager and manifest
     * providers; both server clients are connected before MainActivity starts.
     */
    @Before
    public void setUp() throws Exception {
        AppTestHost.providers(true);
        AppTestHost.grantAll();
        AppTestHost.newLocalBroadcastManager();
        AppTestHost.createManifestProviders();
        server.connect(app);
        server.connect("other-install", otherInstall::add);
        main = AppTestHost.startMain(null);
        AppTestHost.endViewAnimations(main.get());
    }

    // Job 1: the phone check finds no account, so the create screen registers the number; the home link goes.
    // The user had opened the login screen once before and left it with back.
    @Test
    public void signUpRegistersTheCheckedNumberAndTheRegisterLinkGoes() throws Exception {
        // The register link is captured before sign-up so that the same view can be checked again
        // once home has resumed.
        View link = main.get().findViewById(R.id.txt_register);
        assertEquals(View.VISIBLE, link.getVisibility());
        // This earlier login screen is opened, backed out of and fully destroyed, and home is
        // resumed, so that the second visit starts after one that was abandoned.
        ActivityController<LoginActivityOS13> before = Robolectric.buildActivity(LoginActivityOS13.class, opened()).setup();
        before.get().onBackPressed();
        before.pause().stop().destroy();
        main.resume();
        LoginActivityOS13 login = openLogin();
        // verifyPhone finishes the check with NUMBER, and the create screen it leads to comes
        // prefilled with that number and labelled as sign-up.
        Fragment create = verifyPhone(login, R.id.layout_sign_up);
        assertEquals(NUMBER, text(create.getView(), R.id.edt_input_number));
        assertEquals(app.getString(R.string.sign_up), text(create.getView(), R.id.txt_signup));

        submit(create, "secret1", "secret1");
        assertEquals(app.getString(R.string.registered_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertEquals(NUMBER, SharedPrefs.getInstance(app).getString("KEY_MY_PHONE_NUMBER", ""));
        // Home is paused and resumed after the login screen finishes, and after that round the
        // register link is gone.
        main.pause().resume();
        assertEquals(View.GONE, link.getVisibility());
        // The server's reply to the online check goes to otherInstall, where success "true" shows
        // that the number was registered.
        askOnline(NUMBER);
        assertEquals("true", last(otherInstall).getData().get("success"));
    }

    // Job 1 error paths: passwords that differ are refused on the screen; a number another install registers
    // meanwhile is refused by the server with the code's message, and nothing is saved.
    @Test
    public void signUpRefusesDifferentPasswordsAndANumberTakenMeanwhile() throws Exception {
        LoginActivityOS13 login = openLogin();
        Fragment create = verifyPhone(login, R.id.layout_sign_up);
        submit(create, "secret1", "secret2");
        assertEquals(app.getString(R.string.confirm_password), ShadowToast.getTextOfLatestToast());

        // Before the valid submit, the other client registers NUMBER with its own password, so the
        // app's registration meets a number that is already taken.
        server.upstream("other-install", account("register_account", NUMBER, "theirs1"));
        submit(create, "secret1", "secret1");
        assertEquals(app.getString(R.string.registered_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // The default "" comes back, which shows that no number was saved.
        assertEquals("", SharedPrefs.getInstance(app).getString("KEY_MY_PHONE_NUMBER", ""));
    }

    // Job 2: a wrong password is refused and the screen stays; the right one signs in and saves the number.
    @Test
    public void logInRefusesAWrongPasswordThenSignsInWithTheRightOne() throws Exception {
        // The account already exists on the server with password secret1, registered by the other
        // client.
        server.upstream("other-install", account("register_account", NUMBER, "secret1"));
        LoginActivityOS13 login = openLogin();

        logIn(login, "secret9");
        assertEquals(app.getString(R.string.numerphone_or_password), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", SharedPrefs.getInstance(app).getString("KEY_MY_PHONE_NUMBER", ""));

        logIn(login, "secret1");
        assertEquals(app.getString(R.string.login_successfull), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertEquals(NUMBER, SharedPrefs.getInstance(app).getString("KEY_MY_PHONE_NUMBER", ""));
    }

    // Job 2: forgot password: after the phone check a new password is set; the old one fails, the new one works.
    @Test
    public void forgotPasswordSetsANewOneAfterThePhoneCheck() throws Exception {
        server.upstream("other-install", account("register_account", NUMBER, "secret1"));
        LoginActivityOS13 login = openLogin();
        // The forgot link runs the same phone check but leads to the create screen labelled
        // change_pass rather than sign_up.
        Fragment create = verifyPhone(login, R.id.txt_forgot);
        assertEquals(app.getString(R.string.change_pass), text(create.getView(), R.id.txt_signup));

        submit(create, "newpass1", "newpass1");
        assertEquals(app.getString(R.string.reset_pass_success), ShadowToast.getTextOfLatestToast());
        // After the reset the login form holds the number in national form, the password field is
        // empty and the screen stays open, ready for a sign-in.
        assertEquals("6505550100", text(login.getWindow().getDecorView(), R.id.edt_input_number));
        assertEquals("", text(login.getWindow().getDecorView(), R.id.edt_input_pass_login));
        assertFalse(login.isFinishing());

        // The old password is refused after the reset.
        logIn(login, "secret1");
        assertEquals(app.getString(R.string.numerphone_or_password), ShadowToast.getTextOfLatestToast());
        logIn(login, "newpass1");
        assertEquals(app.getString(R.string.login_successfull), ShadowToast.getTextOfLatestToast());
    }

    // Job 1 with a rotation on the create screen: the rebuilt screen keeps the checked number and registers it.
    @Test
    public void signUpAfterARotationRegistersTheCheckedNumber() throws Exception {
        // Built through a controller rather than openLogin so that it can be recreated.
        ActivityController<LoginActivityOS13> login = Robolectric.buildActivity(LoginActivityOS13.class, opened()).setup();
        AppTestHost.idle();
        verifyPhone(login.get(), R.id.layout_sign_up);
        // recreate destroys the activity and rebuilds it from saved state, as a rotation does. The
        // create fragment is therefore looked up again by tag rather than reused.
        login.recreate();
        AppTestHost.idle();
        Fragment create = login.get().getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_CREATE_ACCOUNT");
        assertEquals(NUMBER, text(create.getView(), R.id.edt_input_number));
        assertEquals(app.getString(R.string.sign_up), text(create.getView(), R.id.txt_signup));

        submit(create, "secret1", "secret1");
        assertEquals(app.getString(R.string.registered_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(login.get().isFinishing());
        assertEquals(NUMBER, SharedPrefs.getInstance(app).getString("KEY_MY_PHONE_NUMBER", ""));
        askOnline(NUMBER);
        assertEquals("true", last(otherInstall).getData().get("success"));
    }

    // Job 2 with rotations: forgot password rotated during the phone check and on the new-password screen still
    // resets; a sign-in rotated before the server answers still saves the number.
    @Test
    public void rotationsKeepTheResetAndTheSignInGoing() throws Exception {
        server.upstream("other-install", account("register_account", NUMBER, "secret1"));
        ActivityController<LoginActivityOS13> login = Robolectric.buildActivity(LoginActivityOS13.class, opened()).setup();
        AppTestHost.idle();
        login.get().findViewById(R.id.txt_forgot).performClick();
        // The check's intent is captured before rotating. The static verifyPhone overload then
        // finishes it against the rebuilt activity, so the result reaches the new instance.
        ShadowActivity.IntentForResult check = shadowOf(login.get()).getNextStartedActivityForResult();
        login.recreate();
        AppTestHost.idle();
        assertEquals(app.getString(R.string.change_pass), text(verifyPhone(login.get(), check).getView(), R.id.txt_signup));
        // A second rotation, this time with the new-password screen showing.
        login.recreate();
        AppTestHost.idle();
        Fragment create = login.get().getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_CREATE_ACCOUNT");
        assertEquals(app.getString(R.string.change_pass), text(create.getView(), R.id.txt_signup));
        submit(create, "newpass1", "newpass1");
        assertEquals(app.getString(R.string.reset_pass_success), ShadowToast.getTextOfLatestToast());

        ((EditText) login.get().findViewById(R.id.edt_input_pass_login)).setText("newpass1");
        // The sign-in is tapped and the activity recreated before runStartedServices, so the
        // server's answer is handled only after the rotation.
        login.get().findViewById(R.id.btn_sign_in).performClick();
        login.recreate();
        AppTestHost.runStartedServices();
        assertEquals(app.getString(R.string.login_successfull), ShadowToast.getTextOfLatestToast());
        assertEquals(NUMBER, SharedPrefs.getInstance(app).getString("KEY_MY_PHONE_NUMBER", ""));
    }

    // The phone check passes but the verified account cannot be fetched: the user is told sign-up failed.
    @Test
    public void signUpTellsWhenTheVerifiedAccountCannotBeFetched() throws Exception {
        LoginActivityOS13 login = openLogin();
        login.findViewById(R.id.layout_sign_up).performClick();
        ShadowActivity.IntentForResult check = shadowOf(login).getNextStartedActivityForResult();
        // The check completes, but the current AccountKit account is cleared before its result is
        // handed back, so the login screen finds no verified account.
        AccountKitActivity kit = checkPhone(check);
        AccountKit.setCurrentAccount(null);
        shadowOf(login).receiveResult(check.intent, shadowOf(kit).getResultCode(), shadowOf(kit).getResultIntent());
        AppTestHost.idle();
        assertEquals(app.getString(R.string.registered_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    // Job 3: sign out from Settings: the server drops the user, the number is cleared, the app starts again.
    @Test
    public void signOutDropsTheUserClearsTheNumberAndRestarts() throws Exception {
        server.upstream("other-install", account("register_account", NUMBER, "secret1"));
        logIn(openLogin(), "secret1");
        // Home is paused and resumed after the sign-in, and the Settings header then shows the
        // saved number.
        main.pause().resume();
        main.get().findViewById(R.id.imTabSettingColor).performClick();
        AppTestHost.idle();
        Fragment settings = main.get().getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SETTING");
        assertEquals(NUMBER, text(settings.getView(), R.id.txt_number_phone));

        RecyclerView rows = settings.getView().findViewById(R.id.recycler_view_settings);
        // Sign-out is the last row. The list is scrolled to it first so that its view holder
        // exists for the click.
        int signOut = rows.getAdapter().getItemCount() - 1;
        rows.scrollToPosition(signOut);
        AppTestHost.idle();
        rows.findViewHolderForAdapterPosition(signOut).itemView.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.you_want_log_out), text(confirm.getWindow().getDecorView(), R.id.txt_message));
        // relative_delete is the confirming button of the log-out dialog.
        confirm.findViewById(R.id.relative_delete).performClick();
        AppTestHost.idle();

        assertEquals("", SharedPrefs.getInstance(app).getString("KEY_MY_PHONE_NUMBER", ""));
        assertTrue(main.get().isFinishing());
        Intent restart = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // After sign-out the online check answers "false" for the number.
        askOnline(NUMBER);
        assertEquals("false", last(otherInstall).getData().get("success"));
    }

    /**
     * Each call goes through opened(), which clicks home's link again and pauses home.
     */
    private LoginActivityOS13 openLogin() {
        LoginActivityOS13 login = Robolectric.buildActivity(LoginActivityOS13.class, opened()).setup().get();
        AppTestHost.idle();
        return login;
    }

    /** Home's register link: the login screen's intent. */
    private Intent opened() {
        // Home is paused as it would be on leaving it, and the intent it started is the one the
        // login screen is built from.
        main.get().findViewById(R.id.txt_register).performClick();
        main.pause();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /** The phone check (sign up or forgot password) with NUMBER; returns the create-account screen it leads to. */
    private Fragment verifyPhone(LoginActivityOS13 login, int link) throws Exception {
        login.findViewById(link).performClick();
        // The check screen's result must come back to this same login instance, so the intent it
        // started is taken from its shadow right after the click.
        return verifyPhone(login, shadowOf(login).getNextStartedActivityForResult());
    }

    /** The phone check that the login screen started, finished with NUMBER and handed back. */
    private static Fragment verifyPhone(LoginActivityOS13 login, ShadowActivity.IntentForResult check) throws Exception {
        // Builds the check screen from the captured intent and hands its result code and data back
        // to the login screen. It then runs started services so the follow-up work completes, and
        // returns the fragment tagged TAG_FRAGMENT_CREATE_ACCOUNT, or null if none was added.
        AccountKitActivity kit = checkPhone(check);
        shadowOf(login).receiveResult(check.intent, shadowOf(kit).getResultCode(), shadowOf(kit).getResultIntent());
        AppTestHost.runStartedServices();
        return login.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_CREATE_ACCOUNT");
    }

    /** The phone check screen, given NUMBER and confirmed. */
    private static AccountKitActivity checkPhone(ShadowActivity.IntentForResult check) {
        AccountKitActivity kit = Robolectric.buildActivity(AccountKitActivity.class, check.intent).setup().get();
        // The AccountKit form is reached by position: the first child of the content view holds
        // the number field at index 1 and the confirm control at index 2, so a change in that
        // layout moves these indexes.
        ViewGroup form = (ViewGroup) ((ViewGroup) kit.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("6505550100");
        form.getChildAt(2).performClick();
        return kit;
    }

    /**
     * Fills both password fields and taps the sign-up or change button, then runs started services
     * so the work the tap began completes before the caller reads toasts.
     */
    private static void submit(Fragment create, String pass, String confirm) throws Exception {
        ((EditText) create.getView().findViewById(R.id.edt_input_pass)).setText(pass);
        ((EditText) create.getView().findViewById(R.id.edt_input_pass_confirm)).setText(confirm);
        create.getView().findViewById(R.id.txt_signup).performClick();
        AppTestHost.runStartedServices();
    }

    /**
     * The number is always typed in national form; the password is the only thing that varies.
     */
    private static void logIn(LoginActivityOS13 login, String pass) throws Exception {
        ((EditText) login.findViewById(R.id.edt_input_number)).setText("6505550100");
        ((EditText) login.findViewById(R.id.edt_input_pass_login)).setText(pass);
        login.findViewById(R.id.btn_sign_in).performClick();
        AppTestHost.runStartedServices();
    }

    /**
     * Sent from the other client, so the reply lands in otherInstall, where tests read its success
     * field.
     */
    private void askOnline(String number) {
        server.upstream("other-install", new RemoteMessage.Builder("server").setMessageId("check_user_online")
                .addData("phone_number", number).build());
    }

    /**
     * Message id names the action. The token is the name the second client connected under,
     * matching the client whose replies otherInstall collects.
     */
    private static RemoteMessage account(String action, String number, String password) {
        return new RemoteMessage.Builder("server").setMessageId(action).addData("phone_number", number)
                .addData("password", password).addData("token", "other-install").build();
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been received yet.
     */
    private static RemoteMessage last(List<RemoteMessage> received) {
        return received.get(received.size() - 1);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
