/*
 * Edit text that draws a white one-pixel underline along its bottom edge after its normal content.
 */
package com.talriza.app.mstarchelper.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEdittext extends EditText {
    private Paint mPaint = new Paint();

    /**
     * The only constructor takes attributes, as layout inflation does.
     */
    public MyEdittext(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setColor(Color.WHITE);
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // y is height - 1 so the stroke falls on the last row of pixels inside the view's bounds.
        canvas.drawLine(0.0f, getHeight() - 1, getWidth() - 1, getHeight() - 1, this.mPaint);
    }
}
