/*
 * Draws one arc starting at 175 degrees whose sweep comes from setOffTempo. For types other than 1
 * and 11 it also draws a second arc from where the first ends. onDraw picks a fixed oval and
 * stroke width from the width given to setSize: exactly 540, 1080 or 1440, or a fallback for any
 * other width. setType chooses the main colour and turns the second arc on. setOffTempo sets the
 * sweep and the second arc's colour.
 */
package com.daldalia.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.daldalia.android.R;

/**
 * Created only from code. Call setSize and setType before the first draw, because drawing depends
 * on them.
 */
public class RingView extends View {
    Paint paint=new Paint();
    float start;
    float end;
    int myWidth;
    int myheight;
    Paint restPaint=new Paint();
    boolean drawRest=false;

    public RingView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawColor(android.graphics.Color.TRANSPARENT);
        // The oval is given in pixels and does not follow the view's own measured size.
        RectF oval = new RectF();
        if (myWidth==540){
            oval.left=100;
            oval.top=55;
            oval.right = 440; //右边
            oval.bottom = 385; //下边
            paint.setStrokeWidth(25);
        }else if (myWidth==1080){
            oval.left=240;
            oval.top=120;
            oval.right = 840; //右边
            oval.bottom = 750; //下边
            paint.setStrokeWidth(35);
        }else if (myWidth==1440){
            oval.left=350;
            oval.top=120;
            oval.right = 1090; //右边
            oval.bottom = 850; //下边
            paint.setStrokeWidth(45);
        }else {
            oval.left=130;
            oval.top=80;
            oval.right = 590; //右边
            oval.bottom = 550; //下边
            paint.setStrokeWidth(30);
        }
        // end starts at 0, so the main arc has no sweep until setOffTempo is called.
        canvas.drawArc(oval, 175, end, false, paint);
        if (drawRest){
            restPaint.setAntiAlias(true);
            restPaint.setStyle(Paint.Style.STROKE);
            RectF restOval = new RectF();
            if (myWidth==540) {
                restPaint.setStrokeWidth(25);
                restOval.left=100;
                restOval.top=55;
                restOval.right = 440; //右边
                restOval.bottom = 385; //下边
            }else if (myWidth==1080){
                restPaint.setStrokeWidth(35);
                restOval.left=240;
                restOval.top=120;
                restOval.right = 840; //右边
                restOval.bottom = 750; //下边
            }else if (myWidth==1440){
                restOval.left=350;
                restOval.top=120;
                restOval.right = 1090; //右边
                restOval.bottom = 850; //下边
                restPaint.setStrokeWidth(45);
            }else {
                restPaint.setStrokeWidth(30);
                restOval.left=130;
                restOval.top=80;
                restOval.right = 590; //右边
                restOval.bottom = 550; //下边
            }
            // The second arc runs from the main arc's end to 175 + 190 = 365 degrees, so together
            // they span 190 degrees. For example, end 155 gives a 35 degree rest starting at 330.
            canvas.drawArc(restOval, 175+end, 190-end, false, restPaint);
        }
    }

    public void setType(int type) {
        // drawRest is only ever set here and is never cleared.
        if(type==1){
            paint.setColor(Color.GREEN);
        }else if (type==11){
            paint.setColor(Color.RED);
        }else {
            paint.setColor(Color.GREEN);
            drawRest=true;
        }

    }

    public void setOffTempo(float offTempo) {
        if (offTempo!=0){
            // offTempo 0.8 gives start 210 and end 155. offTempo 1 gives end 190, which leaves no
            // rest.
            start=175*(2-offTempo);
            end=365-start;
            restPaint.setColor(getResources().getColor(R.color.gray));
        }else {
            // With 0 the main arc fills the whole 190 degrees. restPaint keeps its default colour,
            // because only the other branch sets gray.
            end=190;
        }

    }

    /**
     * Height comes first and width second. onDraw reads only myWidth.
     */
    public void setSize(int height ,int width) {
        myWidth=width;
        myheight=height;
    }
}
