/*
 * Draws a text view over a filled speech-bubble background: a rounded rectangle with a triangle
 * centred under it, pointing down. Size and colour come from styled attributes in the two
 * attribute constructors, or from the setters, each of which triggers a redraw. onDraw replaces
 * any zero size with a pixel default, paints the bubble, and then lets TextView draw the text on
 * top.
 */
package com.talriza.app.mstarchelper.machartview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.talriza.app.mstarchelper.R;

public class ArrowTextView extends TextView{

    private float arrowWidth;
    private float arrowHeight;
    private float radius;
    private int color;
    public ArrowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ini(context, attrs);
    }

    private void ini(Context context, AttributeSet attrs) {
        // Attributes are read by position in the styleable array, so its entries must stay in the
        // order radius, arrow width, arrow height, colour. recycle hands the array back to the
        // framework.
        TypedArray tx = context.obtainStyledAttributes(attrs, R.styleable.ArrowTextView);
        radius = tx.getDimension(0, 0);
        arrowWidth = tx.getDimension(1, 0);
        arrowHeight = tx.getDimension(2, 0);
        color = tx.getColor(3, Color.RED);
        tx.recycle();
    }

    public ArrowTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ini(context, attrs);
    }

    /**
     * This constructor skips attribute reading, so all sizes start at zero and the colour at 0.
     * onDraw turns these into the defaults and red.
     */
    public ArrowTextView(Context context) {
        super(context);
    }

    public void setArrowWidth(float arrowWidth) {
        this.arrowWidth = arrowWidth;
        invalidate();
    }

    public void setArrowHeight(float arrowHeight) {
        this.arrowHeight = arrowHeight;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setBgColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = new Paint();
        // A colour of 0 (fully transparent) is treated as unset and drawn red.
        p.setColor(color == 0 ? Color.RED : color);
        p.setAntiAlias(true);
        // The defaults are written back into the fields, so they persist. COMPLEX_UNIT_PX returns
        // the number unchanged, giving 5, 20 and 15 pixels at any density. Setting a size to 0
        // through a setter brings the default back on the next draw.
        if (radius == 0)
            radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 5, getResources().getDisplayMetrics());
        if (arrowWidth == 0)
            arrowWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20, getResources().getDisplayMetrics());
        if (arrowHeight == 0)
            arrowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 15, getResources().getDisplayMetrics());
        int width = getWidth();
        // The body stops arrowHeight above the bottom to leave room for the triangle. For example,
        // a 200x100 view with the 15 px default gives a body from y 0 to 85.
        Float height = getHeight() - arrowHeight;
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), height), radius, radius, p);
        Path mpath = new Path();
        mpath.setFillType(Path.FillType.EVEN_ODD);
        // Integer division centres the tip, so an odd width of 201 puts it at x 100.
        float x1 = width / 2;
        float x2 = x1 - arrowWidth / 2.0f;
        float x3 = x1 + arrowWidth / 2.0f;
        float y3 = height + arrowHeight;
        mpath.moveTo(x1, y3);
        // The base sits at height - 1, one pixel inside the rectangle, so no seam shows between
        // body and arrow. In the example the base runs from (90,84) to (110,84) and the tip is at
        // (100,100).
        mpath.lineTo(x2, height - 1);
        mpath.lineTo(x3, height - 1);
        mpath.lineTo(x1,y3);
        mpath.close();
        canvas.drawPath(mpath, p);
        // Called last so the text is drawn over the background.
        super.onDraw(canvas);
    }
}
