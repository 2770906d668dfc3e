/*
 * Binds the activity's eight view fields to views found by id under the given root view, and
 * clears them again on unbind. The constructor must run before the activity uses the fields.
 * Unbind can be called only once.
 */
package com.zalrarex.text.ios.ui.login_os13;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hbb20.CountryCodePicker;
import com.wiser.up.smartsms.R;

public class LoginActivityOS13_ViewBinding implements Unbinder {
    private LoginActivityOS13 target;

    public LoginActivityOS13_ViewBinding(LoginActivityOS13 target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type throws, with the quoted
        // field name in the message.
        target.trSignUp = Utils.findRequiredViewAsType(source, R.id.layout_sign_up, "field 'trSignUp'", TableRow.class);
        target.txtSignIn = Utils.findRequiredViewAsType(source, R.id.btn_sign_in, "field 'txtSignIn'", TextView.class);
        target.edtNumber = Utils.findRequiredViewAsType(source, R.id.edt_input_number, "field 'edtNumber'", EditText.class);
        target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_input_pass_login, "field 'edtPassword'", EditText.class);
        target.imageGG = Utils.findRequiredViewAsType(source, R.id.image_gg, "field 'imageGG'", ImageView.class);
        target.imageFb = Utils.findRequiredViewAsType(source, R.id.image_fb, "field 'imageFb'", ImageView.class);
        target.txtForgotPassword = Utils.findRequiredViewAsType(source, R.id.txt_forgot, "field 'txtForgotPassword'", TextView.class);
        target.txtCountry = Utils.findRequiredViewAsType(source, R.id.txt_country, "field 'txtCountry'", CountryCodePicker.class);
    }

    @Override
    public void unbind() {
        LoginActivityOS13 target = this.target;
        // The target is nulled before the fields are cleared, so a second unbind throws instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.trSignUp = null;
        target.txtSignIn = null;
        target.edtNumber = null;
        target.edtPassword = null;
        target.imageGG = null;
        target.imageFb = null;
        target.txtForgotPassword = null;
        target.txtCountry = null;
    }
}
