// Stand-in for the PinLockView library (com.andrognito.pinlockview), which is not served: a small
// working keypad written from this app's callers. Rows of Buttons "1".."9", "0" and "Delete".
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds a keypad of borderless Buttons in four rows, with a blank cell left of "0" and a "Delete"
 * key right of it. A tap appends the key's label, stopping at the PIN length (4 unless set), or
 * drops the last digit. It then passes the new digit count to any attached IndicatorDots, and
 * calls onPinChange on the listener. Filling the PIN also calls onComplete, and deleting the last
 * digit calls onEmpty.
 */
public class PinLockView extends LinearLayout {

    private static final String DELETE = "Delete";
    private static final String[][] ROWS = {
            {"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {null, "0", DELETE}};

    private final List<Button> mKeys = new ArrayList<>();
    private String mPin = "";
    private int mPinLength = 4;
    private PinLockListener mListener;
    private IndicatorDots mIndicatorDots;
    private Integer mTextColor;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String[] keys : ROWS) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (String key : keys) {
                View cell;
                if (key == null) {
                    cell = new View(context);
                } else {
                    Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
                    button.setText(key);
                    button.setOnClickListener(mKeyClick);
                    mKeys.add(button);
                    cell = button;
                }
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private final OnClickListener mKeyClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String key = ((Button) v).getText().toString();
            if (DELETE.equals(key)) {
                if (mPin.length() == 0) {
                    return;
                }
                mPin = mPin.substring(0, mPin.length() - 1);
                updateDots();
                if (mListener != null) {
                    mListener.onPinChange(mPin.length(), mPin);
                    if (mPin.length() == 0) {
                        mListener.onEmpty();
                    }
                }
            } else {
                if (mPin.length() >= mPinLength) {
                    return;
                }
                mPin = mPin + key;
                updateDots();
                if (mListener != null) {
                    mListener.onPinChange(mPin.length(), mPin);
                    if (mPin.length() == mPinLength) {
                        mListener.onComplete(mPin);
                    }
                }
            }
        }
    };

    public void setPinLockListener(PinLockListener listener) {
        mListener = listener;
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        mIndicatorDots = indicatorDots;
        mIndicatorDots.setPinLength(mPinLength);
        if (mTextColor != null) {
            mIndicatorDots.setDotColor(mTextColor);
        }
        updateDots();
    }

    public void setPinLength(int pinLength) {
        mPinLength = pinLength;
        if (mIndicatorDots != null) {
            mIndicatorDots.setPinLength(pinLength);
        }
        updateDots();
    }

    /** Colour of the keys' text; the attached dots are drawn in the same colour. */
    public void setTextColor(int color) {
        mTextColor = color;
        for (Button key : mKeys) {
            key.setTextColor(color);
        }
        if (mIndicatorDots != null) {
            mIndicatorDots.setDotColor(color);
        }
    }

    /** Puts the digits on the digit keys in a new random order; Delete stays where it is. */
    public void shuffleDigitKeys() {
        List<Button> digitKeys = new ArrayList<>();
        List<CharSequence> digits = new ArrayList<>();
        for (Button key : mKeys) {
            if (!DELETE.equals(key.getText().toString())) {
                digitKeys.add(key);
                digits.add(key.getText());
            }
        }
        Collections.shuffle(digits);
        for (int i = 0; i < digitKeys.size(); i++) {
            digitKeys.get(i).setText(digits.get(i));
        }
    }

    /** Clears the digits and the dots without telling the listener. */
    public void resetPinLockView() {
        mPin = "";
        updateDots();
    }

    private void updateDots() {
        if (mIndicatorDots != null) {
            mIndicatorDots.updateDot(mPin.length());
        }
    }
}
