/*
 * Adapter for Animator.AnimatorListener whose start, cancel and repeat callbacks do nothing, so a
 * subclass implements only onAnimationEnd, which stays abstract.
 */
package com.daldalia.android.widget;

import android.animation.Animator;

/**
 * 只关心动画结束的监听
 */
public abstract class AnimatorEndListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
