/*
 * A titled screen for train search whose body shows only the shared coming-soon text.
 */
package com.daldalia.android.train.activity;

import com.daldalia.android.PlainActivity;
import com.daldalia.android.R;

/**
 * 火车票查询
 */
public class TrainSearchActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.train_search_title;
    }

    @Override
    protected String body() {
        return getString(R.string.plain_coming_soon);
    }
}
