// Stand-in for com.nightonke.blurlockview.BlurLockView (no registry serves the build the app uses, so the obfuscated
// names it calls are kept): a PIN keypad over a title and one dot per digit. Each time passwordLength digits have
// been typed the input goes to the listener's a(String); a() clears it. The right button deletes the last digit.
package com.nightonke.blurlockview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BlurLockView extends FrameLayout {
    private final TextView title;
    private final TextView dots;
    private final TextView leftButton;
    private final TextView rightButton;
    private final List<TextView> texts = new ArrayList<>();
    private final StringBuilder input = new StringBuilder();
    private int passwordLength = 4;
    private b_2 listener;

    public BlurLockView(Context context) {
        this(context, null);
    }

    public BlurLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = text(column, 20);
        dots = text(column, 24);
        LinearLayout row = null;
        TextView left = null;
        TextView right = null;
        // Keys 1-9, then left button, 0, right button.
        for (int i = 0; i < 12; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                column.addView(row);
            }
            final String digit = i < 9 ? String.valueOf(i + 1) : i == 10 ? "0" : null;
            TextView key = text(row, 28);
            key.setMinWidth((int) (80 * getResources().getDisplayMetrics().density));
            key.setPadding(0, 24, 0, 24);
            if (digit != null) {
                key.setText(digit);
                key.setOnClickListener(v -> type(digit));
            } else if (i == 9) {
                left = key;
            } else {
                right = key;
                key.setOnClickListener(v -> deleteLast());
            }
        }
        leftButton = left;
        rightButton = right;
        showDots();
    }

    private TextView text(LinearLayout parent, int sp) {
        TextView view = new TextView(getContext());
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        parent.addView(view);
        texts.add(view);
        return view;
    }

    private void type(String digit) {
        if (input.length() >= passwordLength) {
            return;
        }
        input.append(digit);
        showDots();
        if (input.length() == passwordLength && listener != null) {
            listener.a(input.toString());
        }
    }

    private void deleteLast() {
        if (input.length() > 0) {
            input.setLength(input.length() - 1);
            showDots();
        }
    }

    private void showDots() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < passwordLength; i++) {
            s.append(i < input.length() ? '\u25CF' : '\u25CB');
        }
        dots.setText(s);
    }

    // Clears the typed digits.
    public void a() {
        input.setLength(0);
        showDots();
    }

    // NUMBER, the only type, is the digit keypad built above.
    public void setType(a_2 type, boolean smooth) {
        a();
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setLeftButton(String text) {
        leftButton.setText(text);
    }

    public void setRightButton(String text) {
        rightButton.setText(text);
    }

    public void setTypeface(Typeface typeface) {
        for (TextView view : texts) {
            view.setTypeface(typeface);
        }
    }

    public void setPasswordLength(int length) {
        passwordLength = length;
        a();
    }

    // The view checks nothing itself: each completed input goes to the listener, which compares it.
    public void setCorrectPassword(String password) {
    }

    public void setOnPasswordInputListener(b_2 listener) {
        this.listener = listener;
    }

    public interface b_2 {
        void a(String input);
    }
}
