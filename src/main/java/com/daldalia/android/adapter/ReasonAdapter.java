/*
 * Spinner adapter whose first entry is the prompt added in the constructor. Reasons are appended
 * after it, and addAll ignores a null collection instead of passing it on.
 */
package com.daldalia.android.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.daldalia.android.R;

import java.util.Collection;

/**
 * 驳回原因下拉框：第 0 项是提示语
 */
public class ReasonAdapter extends ArrayAdapter<String> {

    public ReasonAdapter(Context context, String prompt) {
        super(context, R.layout.spinner_item);
        setDropDownViewResource(R.layout.spinner_dropdown_item);
        add(prompt);
    }

    /**
     * 原因列表可能还没加载完（null）
     */
    @Override
    public void addAll(Collection<? extends String> collection) {
        // Skipping null leaves the prompt as the only entry until the reasons arrive.
        if (collection != null) {
            super.addAll(collection);
        }
    }
}
