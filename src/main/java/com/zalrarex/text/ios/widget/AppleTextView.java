/*
 * Text view that, when inflated with attributes, maps android:textStyle to one of four bundled
 * fonts and applies it through FontUtils. The one-argument constructor skips this step, so a view
 * built in code keeps the inherited default typeface until one is set.
 */
package com.zalrarex.text.ios.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zalrarex.text.ios.utils.font.FontUtils;

public class AppleTextView extends AppCompatTextView {
    public AppleTextView(final Context context) {
        super(context);
    }

    public AppleTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.applyTypeface(context, attrs);
    }

    public AppleTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.applyTypeface(context, attrs);
    }

    private Typeface createTypeface(final Context c, final int textStyle) {
        String typefaceName;

        // Default is written first but cases match by value, so 1, 2 and 3 still reach their own
        // fonts; 0 or any other number, such as 5, gets ios_11_medium.ttf.
        switch (textStyle) {
            default: {
                typefaceName = "ios_11_medium.ttf";
                break;
            }
            case 1: {
                typefaceName = "ios_bold.otf";
                break;
            }
            case 2: {
                typefaceName = "ios_11_light.otf";
                break;
            }
            case 3: {
                typefaceName = "ios_semi_bold.otf";
                break;
            }
        }

        return FontUtils.getTypeface(typefaceName, c);
    }


    private void applyTypeface(final Context c, final AttributeSet attrs) {
        final int textStyle = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", 0);
        setTypeface(createTypeface(c, textStyle));
    }
}
