/*
 * A Spinner with only the XML-inflation constructor, which also stores the given Context.
 */
package com.daldalia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class HintSpinner extends Spinner {
    Context context;

    public HintSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }
}
