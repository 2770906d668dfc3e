/*
 * Looks up each view field of FragmentCreateAccount by id in the inflated layout, and clears those
 * fields again on unbind. findRequiredViewAsType fails when a view is missing or has another type,
 * and its message names the field in quotes.
 */
package com.zalrarex.text.ios.ui.login_os13.account;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hbb20.CountryCodePicker;
import com.wiser.up.smartsms.R;

public class FragmentCreateAccount_ViewBinding implements Unbinder {
    private FragmentCreateAccount target;

    public FragmentCreateAccount_ViewBinding(FragmentCreateAccount target, View source) {
        this.target = target;

        target.txtCountry = Utils.findRequiredViewAsType(source, R.id.txt_country, "field 'txtCountry'", CountryCodePicker.class);
        target.txtSignUp = Utils.findRequiredViewAsType(source, R.id.txt_signup, "field 'txtSignUp'", TextView.class);
        target.edtInputNumber = Utils.findRequiredViewAsType(source, R.id.edt_input_number, "field 'edtInputNumber'", EditText.class);
        target.edtInputPass = Utils.findRequiredViewAsType(source, R.id.edt_input_pass, "field 'edtInputPass'", EditText.class);
        target.edtInputPassConfirm = Utils.findRequiredViewAsType(source, R.id.edt_input_pass_confirm, "field 'edtInputPassConfirm'", EditText.class);
        target.layoutBg = Utils.findRequiredViewAsType(source, R.id.layout_bg, "field 'layoutBg'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FragmentCreateAccount target = this.target;
        // Target is nulled on the first call, so a second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, every view field of the fragment is null, so no click handling or initData
        // may run on it.
        target.txtCountry = null;
        target.txtSignUp = null;
        target.edtInputNumber = null;
        target.edtInputPass = null;
        target.edtInputPassConfirm = null;
        target.layoutBg = null;
    }
}
