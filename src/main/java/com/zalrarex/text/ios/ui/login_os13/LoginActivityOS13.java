/*
 * Runs the login screen, which has three paths. Sign-in sends the country code plus the typed
 * number and the password through FcmSender. Sign-up and forgot-password first verify a phone
 * number with Account Kit under request code 203. Sign-up then asks FcmSender whether that account
 * exists, while forgot-password opens FragmentCreateAccount in mode 1. Server answers come back as
 * local broadcasts under four action names and are handled by accountReceiver, which dismisses the
 * loading dialog and then either stores the number in SharedPrefs and finishes, or shows a toast
 * and stays. pendingAction, phoneNumber and fullPhoneNumber carry a flow from the click through
 * the result callback to the receiver, and they are saved across recreation.
 */
package com.zalrarex.text.ios.ui.login_os13;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.hbb20.CountryCodePicker;
import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.dialog_os13.LoadDialogBlurOS13;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.messaging.FcmSender;
import com.zalrarex.text.ios.utils.KeyboardUtils;
import com.zalrarex.text.ios.utils.NetworkUtils;
import com.zalrarex.text.ios.ui.BaseActivity;
import com.zalrarex.text.ios.ui.login_os13.account.FragmentCreateAccount;
import com.wiser.up.smartsms.R;

/**
 * Implements LoginView so the presenter built in initViews can attach to it, and handles its own
 * view clicks in onClick.
 */
public class LoginActivityOS13 extends BaseActivity implements View.OnClickListener, LoginView {


    /**
     * These fields are set by LoginActivityOS13_ViewBinding from the layout and are set back to
     * null on unbind.
     */
    @BindView(R.id.layout_sign_up)
    TableRow trSignUp;
    @BindView(R.id.btn_sign_in)
    TextView txtSignIn;
    @BindView(R.id.edt_input_number)
    EditText edtNumber;
    @BindView(R.id.edt_input_pass_login)
    EditText edtPassword;
    @BindView(R.id.image_gg)
    ImageView imageGG;
    @BindView(R.id.image_fb)
    ImageView imageFb;
    @BindView(R.id.txt_forgot)
    TextView txtForgotPassword;
    @BindView(R.id.txt_country)
    CountryCodePicker txtCountry;

    // 0 = sign up, 1 = forgot password
    private int pendingAction;
    /**
     * Number verified by Account Kit, set only in the onActivityResult success callback; the
     * check, register and reset branches of the receiver read it.
     */
    private PhoneNumber phoneNumber;
    /**
     * Created in initComponents, shown before each FcmSender request and dismissed by each handled
     * broadcast.
     */
    private LoadDialogBlurOS13 loadingDialog;
    /**
     * Country code with plus followed by the typed digits, e.g. "+1" and "5550100" give
     * "+15550100"; stored as the user's number after a successful login.
     */
    private String fullPhoneNumber;

    /**
     * Built lazily in initViews, so a repeated initViews reuses the same presenter.
     */
    private LoginPresenter presenter;

    private BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored, so getAction can safely drive the switch.
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "check_account":
                        dismissLoadingDialog();
                        boolean checkAccount = intent.getBooleanExtra("KEY_CHECK_ACCOUNT", false);
                        // An existing account stores the verified number as the user's own and
                        // falls through to finish(); a missing one opens the create-account
                        // fragment in mode 0 and the activity stays.
                        if (checkAccount) {
                            SharedPrefs.getInstance(context).putString("KEY_MY_PHONE_NUMBER", phoneNumber.toString());
                        } else {
                            showFragmentWithAnimation(FragmentCreateAccount.newInstance(phoneNumber.toString(), 0), "TAG_FRAGMENT_CREATE_ACCOUNT");
                            return;
                        }
                        break;
                    // Every outcome of a reset returns, so this path never finishes the activity;
                    // the user stays to sign in.
                    case "reset_password":
                        try {
                            dismissLoadingDialog();
                            boolean checkResetAccount = intent.getBooleanExtra("KEY_CHECK_RESET_PASS_ACCOUNT", false);
                            // The bound fields can be null after unbind, so both edit texts are
                            // looked up again by id before use.
                            if (edtPassword == null)
                                edtPassword = findViewById(R.id.edt_input_pass_login);
                            if (edtNumber == null)
                                edtNumber = findViewById(R.id.edt_input_number);

                            // On success the number field is filled from phoneNumber.a(), the
                            // password field is emptied and focus moves to it for a fresh sign-in.
                            if (checkResetAccount) {
                                edtPassword.setText("");
                                edtNumber.setText(phoneNumber.a());
                                edtPassword.requestFocus();
                                showToast(getString(R.string.reset_pass_success));
                            } else {
                                showToast(getString(R.string.reset_pass_fail));
                            }
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    case "register_account":
                        dismissLoadingDialog();
                        boolean checkRegisterAccount = intent.getBooleanExtra("KEY_REGISTER_ACCOUNT", false);
                        // A successful registration stores the Account Kit number and finishes; a
                        // failure only shows a toast.
                        if (checkRegisterAccount) {
                            SharedPrefs.getInstance(context).putString("KEY_MY_PHONE_NUMBER", phoneNumber.toString());
                            showToast(getString(R.string.registered_successfully));
                        } else {
                            showToast(getString(R.string.registered_fail));
                            return;
                        }
                        break;
                    case "login_account":
                        dismissLoadingDialog();
                        boolean checkLoginAccount = intent.getBooleanExtra("KEY_CHECK_LOGIN_ACCOUNT", false);
                        if (checkLoginAccount) {
                            // Stores fullPhoneNumber rather than phoneNumber, because sign-in sets
                            // only fullPhoneNumber and never goes through Account Kit.
                            SharedPrefs.getInstance(context).putString("KEY_MY_PHONE_NUMBER", fullPhoneNumber);
                            showToast(getString(R.string.login_successfull));
                        } else {
                            showToast(getString(R.string.numerphone_or_password));
                            return;
                        }
                        break;
                    // Unknown actions return without touching the dialog or finishing.
                    default:
                        return;
                }
                // Reached only by a break: a found account, a successful registration or a
                // successful login.
                finish();
            }
        }
    };

    /**
     * pendingAction 0 shows the dialog and asks FcmSender, whose answer arrives as a check_account
     * broadcast; 1 opens the fragment in mode 1 with no network call; any other value does
     * nothing.
     */
    private void checkAccount(String numberPhone) {
        switch (pendingAction) {
            case 0:
                loadingDialog.show();
                FcmSender.getInstance().checkAccount(numberPhone);
                break;
            case 1:
                showFragmentWithAnimation(FragmentCreateAccount.newInstance(numberPhone, 1), "TAG_FRAGMENT_CREATE_ACCOUNT");
                break;
        }
    }

    /**
     * Only presets the country picker to AppController's country name code; the presenter itself
     * is built in initViews.
     */
    @Override
    public void initPresenter() {
        txtCountry.setCountryForNameCode(AppController.getInstance().getCountryNameCode());
    }

    /**
     * One receiver is registered under four filters, and the single unregisterReceiver call in
     * releaseResources removes all of them.
     */
    public void registerAccountReceivers(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(accountReceiver, new IntentFilter("login_account"));
        LocalBroadcastManager.getInstance(context).registerReceiver(accountReceiver, new IntentFilter("check_account"));
        LocalBroadcastManager.getInstance(context).registerReceiver(accountReceiver, new IntentFilter("reset_password"));
        LocalBroadcastManager.getInstance(context).registerReceiver(accountReceiver, new IntentFilter("register_account"));
    }

    @Override
    public void initComponents() {
        this.loadingDialog = new LoadDialogBlurOS13(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }


    @Override
    public void initListeners() {
        // Receivers are registered before the click listeners, so they are in place before any
        // click can start a request.
        registerAccountReceivers(this);
        trSignUp.setOnClickListener(this);
        txtSignIn.setOnClickListener(this);
        imageFb.setOnClickListener(this);
        imageGG.setOnClickListener(this);
        txtForgotPassword.setOnClickListener(this);
    }

    /**
     * Starts Account Kit phone verification that returns a token; the result comes back to
     * onActivityResult under request code 203.
     */
    public void startAccountKitLogin() {
        final Intent intent = new Intent(LoginActivityOS13.this, AccountKitActivity.class);
        final AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN);
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());
        startActivityForResult(intent, 203);
    }

    public LoadDialogBlurOS13 getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * Null-checked because broadcasts may call this before initComponents has created the dialog.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public void initViews() {
        if (presenter == null) {
            presenter = new LoginPresenter(AppController.getInstance().getMessageQueries());
        }
        KeyboardUtils.applyTheme(getTheme());
        presenter.attachView(this);
    }

    @Override
    public void releaseResources() {
        // Undoes all four registrations made in registerAccountReceivers.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(accountReceiver);
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // What the pending flow needs is kept for the results and account broadcasts that arrive
        // after a recreation.
        outState.putInt("KEY_PENDING_ACTION", pendingAction);
        outState.putParcelable("KEY_VERIFIED_PHONE_NUMBER", phoneNumber);
        outState.putString("KEY_FULL_PHONE_NUMBER", fullPhoneNumber);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt falls back to 0, the sign-up flow, when the key is absent.
        pendingAction = savedInstanceState.getInt("KEY_PENDING_ACTION");
        phoneNumber = savedInstanceState.getParcelable("KEY_VERIFIED_PHONE_NUMBER");
        fullPhoneNumber = savedInstanceState.getString("KEY_FULL_PHONE_NUMBER");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 203 matches the request code used in startAccountKitLogin.
        if (requestCode == 203) {
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            // Continues only when loginResult.a() is null and b() is false; otherwise nothing is
            // shown and the flow stops.
            if (loginResult.a() == null && !loginResult.b()) {
                // The account is fetched asynchronously, and on success the verified number is
                // kept in the field before checkAccount routes it by pendingAction.
                AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                    @Override
                    public void onSuccess(Account account) {
                        phoneNumber = account.getPhoneNumber();
                        checkAccount(phoneNumber.toString());
                    }

                    @Override
                    public void onError(AccountKitError accountKitError) {
                        // Without the verified number neither flow can go on, so the user is told.
                        showToast(getString(pendingAction == 0 ? R.string.registered_fail : R.string.reset_pass_fail));
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_in:
                // This local name shadows the phoneNumber field and holds only the typed digits,
                // without a country code.
                String phoneNumber = edtNumber.getText().toString();
                String pass = edtPassword.getText().toString();

                // Both inputs need at least 6 characters, e.g. "12345" is rejected; the number is
                // checked first, so when both are short only the number message shows.
                if (phoneNumber.length() < 6) {
                    showToast(getString(R.string.number_not_avaliable));
                } else if (pass.length() < 6) {
                    showToast(getString(R.string.your_setpass_must));
                } else {
                    // The network is checked before the dialog is shown, so being offline gives
                    // only a toast.
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        loadingDialog.show();
                        // fullPhoneNumber is set before the request so the login_account broadcast
                        // can store it.
                        fullPhoneNumber = txtCountry.getSelectedCountryCodeWithPlus() + phoneNumber;
                        FcmSender.getInstance().loginAccount(fullPhoneNumber, pass);
                    } else {
                        showToast(getString(R.string.not_connect));
                    }
                }
                break;

            case R.id.layout_sign_up:
                // pendingAction must be set before Account Kit starts, because onActivityResult
                // and its error toast read it.
                pendingAction = 0;
                startAccountKitLogin();
                break;


            case R.id.txt_forgot:
                pendingAction = 1;
                startAccountKitLogin();
                break;
        }
    }
}
