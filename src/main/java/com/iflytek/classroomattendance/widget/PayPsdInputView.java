/*
 * Draws a six-box numeric code field. A length filter caps input at six digits, and the digits are
 * drawn as one dot per box typed, with the text colour and cursor hidden. getPasswordString
 * returns the digits typed so far, from none to six.
 */
package com.iflytek.classroomattendance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A 6-digit code input: six boxes, a dot in each box already typed.
 */
public class PayPsdInputView extends EditText {

    private static final int MAX_COUNT = 6;

    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        setTextColor(Color.TRANSPARENT);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2);
        mBorderPaint.setColor(Color.GRAY);
        mDotPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only boxes and dots appear. Example: 600x80 px gives
        // boxes 100 wide, each inset 1 px on every side, and dots of radius min(100, 80) / 8 = 10
        // at each box centre.
        float w = (float) getWidth() / MAX_COUNT;
        float h = getHeight();
        for (int i = 0; i < MAX_COUNT; i++) {
            canvas.drawRect(i * w + 1, 1, (i + 1) * w - 1, h - 1, mBorderPaint);
            if (i < length()) {
                canvas.drawCircle(i * w + w / 2, h / 2, Math.min(w, h) / 8, mDotPaint);
            }
        }
    }

    public String getPasswordString() {
        return getText().toString();
    }
}
