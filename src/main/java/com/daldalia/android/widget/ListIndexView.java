/*
 * Draws a column of index strings and turns touches on it into row indexes. setIndexLetters sets
 * the strings and fixes each row at 40 px. onTouch maps the touch height to an index, marks that
 * row for highlighting and passes the index to the listener. onDraw then enlarges and recolours
 * the marked row. init registers the view as its own touch listener.
 */
package com.daldalia.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.daldalia.android.R;

import java.util.ArrayList;

/**
 * 列表索引快速定位控件
 *
 */
public class ListIndexView extends View implements View.OnTouchListener{
    Paint mPaint;
    ArrayList<String> letters;
    OnTouchIndexListener mOnTouchIndexListener;
    int margin;
    int height;
    int rowHeight;
    int hoverIndex=-1;
    float textSize;

    public ListIndexView(Context context) {
        super(context);
        init(context);
    }

    public ListIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListIndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // With no letters the method returns false, so the touch is not consumed.
        if(letters==null||letters.size()==0)
            return false;
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Maps y proportionally over height. With 5 letters, height is 200, and y = 130
                // gives 130/200*5 = 3.25, so index 3. Truncation toward zero makes a y just above
                // the top still give 0.
                int index=(int)(motionEvent.getY()/height*letters.size());
                hoverIndex=index;
                postInvalidate();
                // hoverIndex may be out of range, and then onDraw highlights nothing. The listener
                // is called without a null check, so it must be set before touches arrive.
                if(index>=0&&index<letters.size())
                    mOnTouchIndexListener.onTouchIndex(index);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hoverIndex=-1;
                postInvalidate();
                break;
        }
        return true;
    }

    private void init(Context context) {
        mPaint=new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xff999999);
        // This starting height comes from the display height minus two dimens and 40 px.
        // setIndexLetters overwrites it.
        height=context.getResources().getDisplayMetrics().heightPixels-getResources().getDimensionPixelSize(R.dimen.actionbar_height)-getResources().getDimensionPixelSize(R.dimen.status_bar_height)-40;
        int size= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        // size is 30 dp in pixels. At density 2 that is 60 px, which gives a text size of 24 px.
        textSize=(float)(size/2.5);
        // setTextSize has not been called yet, so this uses the Paint's default text size, not
        // textSize.
        margin=(int)(size-mPaint.getTextSize())/2;
        setOnTouchListener(this);
    }

    public void setIndexLetters(ArrayList<String> letters){
        this.letters=letters;
        // Row height is fixed at 40 px whatever textSize is. letters must not be null here.
        rowHeight=40;
        height=rowHeight*letters.size();
        Log.e("height===",""+height);
        postInvalidate();
    }

    public void setOnTouchIndexListener(OnTouchIndexListener onTouchIndexListener){
        this.mOnTouchIndexListener=onTouchIndexListener;
    }

    public interface OnTouchIndexListener{
        public void onTouchIndex(int index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(letters==null||letters.size()==0)
            return;
        for(int i=0;i<letters.size();i++){
            String letter=letters.get(i);
            if(hoverIndex==i){
                mPaint.setTextSize(textSize*2);
                mPaint.setColor(getResources().getColor(R.color.blue));
            }else {
                mPaint.setTextSize(textSize);
                mPaint.setColor(0xff999999);
            }
            // Multi-character entries start at half the margin, and the first one moves 10 px
            // further left when it has more than four characters. Single characters start at the
            // full margin.
            if(letter.length()>1){
                int  j=0;
                if(i==0&&letter.length()>4){
                    j=10;
                }
                // The baseline sits the current text size plus 15 px below the row top, so the
                // enlarged hover row is drawn lower.
                canvas.drawText(letter,margin/2-j,rowHeight*i+mPaint.getTextSize()+15,mPaint);
            }else {
                canvas.drawText(letter,margin,rowHeight*i+mPaint.getTextSize()+15,mPaint);

            }
        }
    }
}
