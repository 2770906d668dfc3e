/*
 * Edit text that sets its typeface during construction from one of four bundled font files, chosen
 * by the android:textStyle integer in its XML attributes and loaded through FontUtils.
 */
package com.zalrarex.text.ios.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.zalrarex.text.ios.utils.font.FontUtils;

public class AppleEditText extends AppCompatEditText {
    public AppleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyTypeface(context, attrs);
    }

    public AppleEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.applyTypeface(context, attrs);
    }

    private Typeface createTypeface(Context c, int textStyle) {
        String typefaceName;
        // Values follow Android's textStyle flags: bold is 1, italic 2 and bold|italic 3, so
        // android:textStyle="italic" gives ios_11_light.otf; any other value falls to the medium
        // font.
        switch (textStyle) {
            case 1:
                typefaceName = "ios_bold.otf";
                return FontUtils.getTypeface(typefaceName, c);
            case 2:
                typefaceName = "ios_11_light.otf";
                return FontUtils.getTypeface(typefaceName, c);
            case 3:
                typefaceName = "ios_semi_bold.otf";
                return FontUtils.getTypeface(typefaceName, c);
            default:
                typefaceName = "ios_11_medium.ttf";
        }

        return FontUtils.getTypeface(typefaceName, c);
    }


    private void applyTypeface(Context c, AttributeSet attrs) {
        // A missing textStyle reads as 0 and picks ios_11_medium.ttf.
        int textStyle = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", 0);
        this.setTypeface(this.createTypeface(c, textStyle));
    }
}
