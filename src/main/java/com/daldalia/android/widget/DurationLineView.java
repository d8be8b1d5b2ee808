/*
 * Draws a horizontal line through the view's vertical middle with a filled dot at each end, inset
 * by the padding. setColor changes the shared Paint and redraws the view.
 */
package com.daldalia.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 航班时长线：两端圆点的水平线
 */
public class DurationLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DurationLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        // A stroke width of one density unit is 1dp.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        // The dot radius is 3dp unless half the height is smaller: a height of 10px at density 2
        // gives min(5, 6) = 5.
        float r = Math.min(y, 3 * getResources().getDisplayMetrics().density);
        // The ends are inset by r so that each dot stays inside the padding.
        float left = getPaddingLeft() + r, right = getWidth() - getPaddingRight() - r;
        canvas.drawLine(left, y, right, y, paint);
        canvas.drawCircle(left, y, r, paint);
        canvas.drawCircle(right, y, r, paint);
    }
}
