/*
 * AppCompatButton drawn on one GradientDrawable with rounded corners, white text and a blue
 * default fill. setColor recolours that drawable and redraws it, so the themed button background
 * is replaced.
 */
package com.daldalia.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.daldalia.android.R;

/**
 * 圆角纯色按钮，setColor 改变背景色
 */
public class PaperButton extends AppCompatButton {
    private final GradientDrawable background = new GradientDrawable();

    public PaperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 × density converts 3dp into pixels.
        background.setCornerRadius(3 * getResources().getDisplayMetrics().density);
        setColor(ContextCompat.getColor(context, R.color.blue));
        ViewCompat.setBackground(this, background);
        setTextColor(Color.WHITE);
    }

    public void setColor(int color) {
        background.setColor(color);
        invalidate();
    }
}
