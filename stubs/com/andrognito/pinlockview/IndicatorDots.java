// Stand-in for the PinLockView library (com.andrognito.pinlockview), which is not served: a small
// working keypad written from this app's callers. This view draws one filled dot per digit typed.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorDots extends View {

    /** FILL draws only the typed digits; FIXED also draws an outline for every free place. */
    public enum IndicatorType {
        FIXED, FILL
    }

    private IndicatorType mType = IndicatorType.FIXED;
    private int mPinLength = 4;
    private int mFilled = 0;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setIndicatorType(IndicatorType type) {
        mType = type;
        invalidate();
    }

    void setPinLength(int pinLength) {
        mPinLength = pinLength;
        invalidate();
    }

    void setDotColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    void updateDot(int filled) {
        mFilled = filled;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dots are circles painted on this one view. The library's IndicatorDots is a LinearLayout
        // that adds a child view per dot, backed by empty or filled dot drawables.
        int count = mType == IndicatorType.FILL ? mFilled : mPinLength;
        if (count == 0) {
            return;
        }
        float radius = Math.min(getHeight() / 2f, 6 * getResources().getDisplayMetrics().density);
        float step = radius * 4;
        float x = (getWidth() - step * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setStyle(i < mFilled ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * step, y, radius, mPaint);
        }
    }
}
