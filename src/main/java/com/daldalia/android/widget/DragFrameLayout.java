/*
 * Watches vertical drags that pass through the layout and reports them to one listener without
 * taking the events. onInterceptTouchEvent records where the touch went down. It reports downward
 * moves up to a limit of 23% of the screen height as state 2 with the distance, and state 1 with 0
 * when the gesture ends. It returns FrameLayout's own result, so interception stays at the
 * default.
 */
package com.daldalia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class DragFrameLayout extends FrameLayout {


    private float downY;
    private float maxDragValue;


    public DragFrameLayout(Context context) {
        super(context);
        init();
    }

    public DragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // A 1920 px tall display gives a limit of 441.6 px.
        maxDragValue = getResources().getDisplayMetrics().heightPixels * 0.23f;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // getAction is not masked, so a second finger's pointer actions match no case.
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            // Once no child takes the down event, the framework stops calling this method for
            // later moves. Moves are therefore only seen while a child handles the gesture.
            case MotionEvent.ACTION_MOVE:
               float moveY=ev.getY();
                // The distance is truncated to int. With a 441.6 limit, a 500 px drag or any
                // upward drag reports nothing, so the listener keeps the last value it received.
                int dragDistance= (int) (moveY-downY);
                if (dragDistance>0 && dragDistance<=maxDragValue){
                    if (mOnDragChangedListener != null) {
                        mOnDragChangedListener.OnDragChanged(2,dragDistance);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                // Cancel, up and outside all send the same callback, so the listener can't tell a
                // finished drag from a cancelled one.
                if (mOnDragChangedListener != null) {

                    mOnDragChangedListener.OnDragChanged(1,0);
                }

                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Null until set, and each callback checks for null first.
     */
    OnDragChangedListener mOnDragChangedListener;

    public void setOnDragChangedListener(OnDragChangedListener mOnDragChangedListener) {
        this.mOnDragChangedListener = mOnDragChangedListener;
    }

    public interface OnDragChangedListener {
        /**
         *
         * @param state 1:up 2:move
         * @param dy 移动距离..up 为0
         *
         */
        public void OnDragChanged(int state,float dy);
    }

    public float getMaxDragValue() {
        return maxDragValue;
    }
}
