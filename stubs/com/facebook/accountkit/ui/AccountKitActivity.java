// Stand-in for Facebook AccountKit's com.facebook.accountkit.ui.AccountKitActivity (the sign-in service is shut down):
// asks for a country and phone number and verifies nothing. OK makes that number the current account and returns
// RESULT_OK; Back returns RESULT_CANCELED. Either way the result Intent holds an AccountKitLoginResult under
// AccountKitLoginResult.RESULT_KEY.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.hbb20.CountryCodePicker;

public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitActivity.configuration";

    public enum ResponseType {
        TOKEN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final CountryCodePicker country = new CountryCodePicker(this);
        final EditText number = new EditText(this);
        number.setInputType(InputType.TYPE_CLASS_PHONE);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            String digits = number.getText().toString().replaceAll("[^0-9]", "");
            if (!digits.isEmpty()) {
                AccountKit.setCurrentAccount(new Account(new PhoneNumber(country.getSelectedCountryCodeWithPlus().substring(1), digits)));
                finishWith(RESULT_OK, false);
            }
        });
        layout.addView(country);
        layout.addView(number);
        layout.addView(ok);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        finishWith(RESULT_CANCELED, true);
    }

    private void finishWith(int resultCode, boolean cancelled) {
        setResult(resultCode, new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, new AccountKitLoginResult(cancelled)));
        finish();
    }
}
