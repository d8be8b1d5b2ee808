/*
 * Shows the message from setErrorText in a titled alert with a single OK button that only
 * dismisses it; the text must be set before the dialog is created, because onCreateDialog reads it
 * once.
 */
package com.daldalia.android.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.daldalia.android.R;

/**
 * 错误提示框，只有关闭按钮
 */
public class ErrorInfoDialog extends DialogFragment {
    private String errorText;

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.hint)
                .setMessage(errorText)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
