/*
 * Template for text-only screens. Subclasses supply a title resource and a body string, and
 * onCreate puts them into plain_layout's toolbar and text view and adds an up arrow.
 */
package com.daldalia.android;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 只有标题栏和一段文字的页面(plain_layout)
 */
public abstract class PlainActivity extends BaseActivity {

    protected abstract int titleRes();

    protected abstract String body();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_layout);
        setUpToolbar();
        getSupportActionBar().setTitle(titleRes());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.plain_text)).setText(body());
    }
}
