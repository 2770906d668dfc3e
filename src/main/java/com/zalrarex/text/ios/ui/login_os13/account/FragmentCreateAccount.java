/*
 * Shows a form that sets a password for a phone number the user cannot edit, either to register an
 * account (mode 0) or to reset a password (mode 1). newInstance stores the number and mode in
 * fields and in the fragment arguments, and initData restores them from the arguments, fills the
 * disabled number field and labels the button. A click on txtSignUp runs attemptSignUp, which
 * checks both password fields, then shows the host's loading dialog, hands the request to
 * FcmSender and goes back. The host activity must be a LoginActivityOS13, because attemptSignUp
 * casts it to reach the loading dialog.
 */
package com.zalrarex.text.ios.ui.login_os13.account;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hbb20.CountryCodePicker;
import com.zalrarex.text.ios.messaging.FcmSender;
import com.zalrarex.text.ios.ui.BaseFragment;
import com.zalrarex.text.ios.ui.login_os13.LoginActivityOS13;
import com.zalrarex.text.ios.utils.NetworkUtils;
import com.wiser.up.smartsms.R;

public class FragmentCreateAccount extends BaseFragment implements View.OnClickListener {

    /**
     * Both values are kept in fields of this instance through the setters, and in the fragment
     * arguments, which initData reads back when the system has recreated the fragment.
     */
    public static FragmentCreateAccount newInstance(String phoneNumber, int mode) {
        FragmentCreateAccount fragment = new FragmentCreateAccount();
        fragment.setPhoneNumber(phoneNumber);
        fragment.setMode(mode);
        Bundle args = new Bundle();
        args.putString("KEY_PHONE_NUMBER", phoneNumber);
        args.putInt("KEY_MODE", mode);
        fragment.setArguments(args);
        return fragment;
    }
    @BindView(R.id.txt_country) CountryCodePicker txtCountry;
    @BindView(R.id.txt_signup) TextView txtSignUp;
    @BindView(R.id.edt_input_number) EditText edtInputNumber;
    @BindView(R.id.edt_input_pass) EditText edtInputPass;
    @BindView(R.id.edt_input_pass_confirm) EditText edtInputPassConfirm;
    @BindView(R.id.layout_bg) LinearLayout layoutBg;

    private String phoneNumber;
    private int mode;
    private FragmentActivity activity;

    /**
     * Checks run in order and the first failure wins. An empty field gives pass_not_null,
     * "abcdef"/"abcdeg" gives confirm_password, and "abc"/"abc" passes both earlier checks but
     * fails the 6 to 12 length rule with your_setpass_must. Only a failed check reaches showToast
     * at the end; every other path returns early.
     */
    private void attemptSignUp() {
        String message = "";
        String pass = edtInputPass.getText()
                .toString();
        String passConfirm = edtInputPassConfirm.getText()
                .toString();
        if (pass.length() == 0 || passConfirm.length() == 0) {
            message = getString(R.string.pass_not_null);
        } else if (!pass.equals(passConfirm)) {
            message = getString(R.string.confirm_password);
        } else if (pass.length() < 6 || pass.length() > 12) {
            message = getString(R.string.your_setpass_must);
        } else {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                // A mode other than 0 or 1 returns without a request and leaves the screen open.
                // The request uses the phoneNumber field, not the text of edtInputNumber.
                switch (mode) {
                    case 0:
                        ((LoginActivityOS13) activity).getLoadingDialog()
                                .show();
                        FcmSender.getInstance()
                                .registerAccount(phoneNumber, pass);
                        break;
                    case 1:
                        ((LoginActivityOS13) activity).getLoadingDialog()
                                .show();
                        FcmSender.getInstance()
                                .resetPassword(phoneNumber, pass);
                        break;
                    default:
                        return;
                }
                // The fragment is left as soon as the request is handed to FcmSender. Its outcome
                // is not awaited here.
                activity.onBackPressed();
            } else {
                // Without a network the form stays open so the user can retry.
                Toast.makeText(activity, getResources().getString(R.string.not_connect), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        showToast(message);
    }

    /*----------------------------------------------------------------------------*/
    /*------------------------------BASE EVENT------------------------------------*/
    /*----------------------------------------------------------------------------*/

    @Override
    public Unbinder bindViews(View root) {
        return ButterKnife.bind(this, root);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initData() {
        activity = getActivity();
        // A null phoneNumber means the setter values were lost, for example after the system
        // recreated the fragment. Mode is restored only in that case.
        if (phoneNumber == null && getArguments() != null) {
            phoneNumber = getArguments().getString("KEY_PHONE_NUMBER");
            mode = getArguments().getInt("KEY_MODE");
        }
        edtInputPass.requestFocus();
        // The field only displays the number passed in. It is disabled so the user cannot edit it.
        edtInputNumber.setEnabled(false);
        edtInputNumber.setText(phoneNumber);
        if (mode == 1) {
            txtSignUp.setText(activity.getResources().getString(R.string.change_pass));
        } else {
            txtSignUp.setText(activity.getResources().getString(R.string.sign_up));
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void loadData() {
        // The only click listener is set here. onClick filters on the txt_signup id.
        txtSignUp.setOnClickListener(this);
    }

    @Override
    public void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_signup) {
            attemptSignUp();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_create_account;
    }
}
