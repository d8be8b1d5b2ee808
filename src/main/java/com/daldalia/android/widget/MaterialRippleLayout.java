/*
 * Wraps one view in a FrameLayout that paints a touch ripple and an optional hover tint.
 * RippleBuilder copies its settings into the shell and puts the shell in the view's old place in
 * its parent. dispatchTouchEvent records the press point, a click on the child starts a
 * ValueAnimator that grows and then fades the circle, and dispatchDraw paints it under or over the
 * child.
 */
package com.daldalia.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * 给单个子 View 加水波纹的外壳；点击监听交给子 View，所以回调里的 id 是子 View 的
 */
public class MaterialRippleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View child;
    /**
     * The running animator writes radius and fade, and drawRipple reads them; touchX and touchY
     * hold the last ACTION_DOWN point.
     */
    private float alpha, touchX, touchY, radius, fade;
    private boolean hover, overlay, delayClick, hovering;
    private int duration, fadeDuration;

    /**
     * The constructor is private, so instances come only from RippleBuilder.create, which sets
     * child.
     */
    private MaterialRippleLayout(Context context) {
        super(context);
    }

    public static RippleBuilder on(View view) {
        return new RippleBuilder(view);
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // The listener is installed on the child, and the ripple always starts before the callback
        // runs.
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                startRipple();
                // With delayClick, the callback runs after duration ms, once the circle has
                // finished spreading but before the fade ends.
                if (!delayClick) {
                    listener.onClick(view);
                    return;
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onClick(view);
                    }
                }, duration);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The point is taken only on DOWN, so the ripple grows from where the press began even if
        // the finger moves.
        if (action == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        // hovering turns on at DOWN, stays on through MOVE events, and turns off on UP, CANCEL or
        // any other action. It is always false when hover is off.
        hovering = hover && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE && hovering);
        invalidate();
        return super.dispatchTouchEvent(event);
    }

    private void startRipple() {
        // max is the distance to the farthest corner, so the full circle covers the view: width
        // 100, height 40 and a touch at (30, 10) give hypot(70, 30) ≈ 76.2.
        final float max = (float) Math.hypot(Math.max(touchX, getWidth() - touchX),
                Math.max(touchY, getHeight() - touchY));
        final int total = duration + fadeDuration;
        // The linear interpolator makes the animated value track the elapsed milliseconds from 0
        // to total.
        ValueAnimator animator = ValueAnimator.ofFloat(0, total);
        animator.setDuration(total);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With the defaults 350 and 75: at t = 175 the radius is half of max and fade is
                // 1, and at t = 387.5 the radius is max and fade is 0.5. At t = 425 the radius
                // drops to 0, so nothing is drawn.
                float t = (Float) animation.getAnimatedValue();
                // 先扩散 duration，再淡出 fadeDuration
                radius = t >= total ? 0 : max * Math.min(1f, t / duration);
                fade = t <= duration ? 1f : 1f - (t - duration) / fadeDuration;
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Without overlay, the ripple is painted first and the child is drawn over it; with
        // overlay, it is painted over the child.
        if (!overlay) {
            drawRipple(canvas);
        }
        super.dispatchDraw(canvas);
        if (overlay) {
            drawRipple(canvas);
        }
    }

    private void drawRipple(Canvas canvas) {
        if (hovering) {
            // setAlpha replaces the colour's own alpha: alpha 0.2 gives a hover tint of 20 out of
            // 255.
            paint.setAlpha((int) (alpha * 100));
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
        if (radius > 0) {
            // With alpha 0.2, the circle's alpha is 51 at full strength and 25 halfway through the
            // fade.
            paint.setAlpha((int) (alpha * 255 * fade));
            canvas.drawCircle(touchX, touchY, radius, paint);
        }
    }

    public static class RippleBuilder {
        private final View child;
        /**
         * color stays 0 unless it is set, and that paints black once setAlpha supplies the alpha.
         */
        private int color, duration = 350, fadeDuration = 75;
        private float alpha = 0.2f;
        private boolean hover, overlay, delayClick;

        RippleBuilder(View child) {
            this.child = child;
        }

        public RippleBuilder rippleColor(int color) {
            this.color = color;
            return this;
        }

        public RippleBuilder rippleAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public RippleBuilder rippleHover(boolean hover) {
            this.hover = hover;
            return this;
        }

        public RippleBuilder rippleOverlay(boolean overlay) {
            this.overlay = overlay;
            return this;
        }

        public RippleBuilder rippleDelayClick(boolean delayClick) {
            this.delayClick = delayClick;
            return this;
        }

        public RippleBuilder rippleDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public RippleBuilder rippleFadeDuration(int fadeDuration) {
            this.fadeDuration = fadeDuration;
            return this;
        }

        /**
         * 用外壳替换原 View 在父布局中的位置（沿用其 LayoutParams）
         */
        public MaterialRippleLayout create() {
            MaterialRippleLayout layout = new MaterialRippleLayout(child.getContext());
            layout.paint.setColor(color);
            layout.alpha = alpha;
            layout.hover = hover;
            layout.overlay = overlay;
            layout.delayClick = delayClick;
            layout.duration = duration;
            layout.fadeDuration = fadeDuration;
            layout.child = child;
            // The index and LayoutParams are read before removeView, so the shell takes the
            // child's old slot and sizing.
            ViewGroup parent = (ViewGroup) child.getParent();
            ViewGroup.LayoutParams params = child.getLayoutParams();
            int index = 0;
            if (parent != null) {
                index = parent.indexOfChild(child);
                parent.removeView(child);
            }
            // The child fills the shell, so the ripple coordinates cover the child's area.
            layout.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Without a parent, the shell is returned detached, and the caller must add it to a
            // layout.
            if (parent != null) {
                parent.addView(layout, index, params);
            }
            return layout;
        }
    }
}
