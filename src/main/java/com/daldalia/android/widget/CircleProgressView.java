/*
 * Draws one stroked arc that shows either a progress fraction or a looping loading animation.
 * setProgress turns progress into a sweep angle, while startLoading and backToInit set the state
 * that onDraw reads. In the loading and reset states onDraw changes the angles itself and calls
 * postInvalidate to ask for the next frame, so the animation keeps going until the state changes.
 * reset sets every field back to zero and the NONE state.
 */
package com.daldalia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.daldalia.android.R;

/**
 * 自定义圆形进度条
 */
public class CircleProgressView extends View {
    /**
     * 弧形画笔
     */
    private Paint arcPaint;
    /**
     * 弧形面积
     */
    private RectF arcRectF;
    /**
     * 开始的角度 默认-90 最顶
     */
    private float startAngle = -90;
    /**
     * 画多少度的弧形
     */
    private float sweepAngle = 0;
    /**
     * 进度条颜色
     */
    private int arcColor;
    /**
     * 进度条的宽度
     */
    private float borderWidth;
    /**
     * 0-1  百分比
     */
    private float progress;
    /**
     * 普通状态
     */
    private static int STATE_NONE = 0;
    /**
     * 重置状态
     */
    private static int STATE_RESET = 1;
    /**
     * 加载状态
     */
    private static int STATE_LOADING = 2;
    /**
     * 当前的状态
     */
    private int state;
    /**
     * 开始加载动画
     */
    private float loadingProgress = 0;

    /**
     * 反向旋转
     */
    private boolean isReverse;


    public CircleProgressView(Context context) {
        super(context);
        initAttributeSet(context, null, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributeSet(context, attrs, 0);
    }


    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributeSet(context, attrs, defStyleAttr);
    }

    private void initAttributeSet(Context context, AttributeSet attrs, int defStyleAttr) {
        // attrs is null from the code-only constructor, so the defaults are used there.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyProgressAttr,
                defStyleAttr, 0);
        // The defaults are blue and 10 px.
        arcColor = a.getColor(R.styleable.MyProgressAttr_arcColor, Color.BLUE);
        //双指 必须是 dimension....
        borderWidth = a.getDimensionPixelSize(R.styleable.MyProgressAttr_arcWidth, 10);
        a.recycle();

        //初始化画笔
        arcPaint = new Paint();
        arcPaint.setColor(arcColor);
        arcPaint.setStrokeWidth(borderWidth);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);

        arcRectF = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insets the arc box by 4 px at top and left and 7 px at right and bottom, so a 100x100
        // view gives (4,4)-(93,93). The stroke is centred on this box.
        arcRectF.set(4, 4, w - 7, h - 7);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The reset state shrinks the sweep by 15 degrees per frame, then calls reset. For
        // example, a 90 degree sweep takes six frames to reach 0, and reset runs on the seventh.
        if (state == STATE_RESET) {
            loadingProgress = 0;
            if (sweepAngle > 0) {
                sweepAngle -= 15;
                postInvalidate();
            } else {
                reset();
            }
        }

        if (state == STATE_LOADING) {
            // Rotates the arc 8 degrees per frame. The sweep shrinks 5 degrees per frame until it
            // drops below 35, then grows until it passes 325.
            loadingProgress += 8;

            if (isReverse && sweepAngle <= 325) {
                sweepAngle += 5;
                if (sweepAngle > 325) {
                    isReverse = false;
                }
            }
            // This runs after the block above in the same frame. When growing pushes the sweep
            // past 325 and clears isReverse, this block takes 5 off again, so the drawn sweep tops
            // out at 325. At the bottom it drops to 30 before growing.
            if (!isReverse && sweepAngle >= 35) {
                sweepAngle -= 5;
                if (sweepAngle < 35) {
                    isReverse = true;
                }
            }

            postInvalidate();
        }

        // The arc is drawn in every state. loadingProgress is added to the -90 start so the arc
        // turns clockwise from the top, and it stays 0 outside loading.
        canvas.drawArc(arcRectF, startAngle + loadingProgress, sweepAngle, false, arcPaint);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // Maps the fraction to degrees, so 0.25 gives a 90 degree arc from the top. The value is
        // not clamped.
        sweepAngle = progress * 360;
        postInvalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * 回到最初
     */
    public void backToInit() {
        state = STATE_RESET;
        postInvalidate();
    }

    /**
     * 开始加载
     */
    public void startLoading() {
        state = STATE_LOADING;
        // Restarts rotation at the top but keeps the current sweep.
        loadingProgress = 0;
        isReverse = false;
        postInvalidate();
    }

    /**
     * 重置
     */
    public void reset() {
        state = STATE_NONE;
        loadingProgress = 0;
        progress = 0;
        sweepAngle = 0;
        isReverse = false;
        postInvalidate();
    }

    /**
     * 设置颜色
     */
    public void setArcColor(int color) {
        arcColor = color;
        arcPaint.setColor(color);
        // Uses invalidate rather than postInvalidate, so this must be called on the UI thread.
        invalidate();
    }
}
