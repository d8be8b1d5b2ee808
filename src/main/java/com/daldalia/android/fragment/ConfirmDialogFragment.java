/*
 * Shows a titled alert with the text from setText. The OK button calls the listener's onConfirmed,
 * while cancel only dismisses. Both setters must be called before the dialog is shown: the message
 * is read in onCreateDialog, and the listener when OK is clicked.
 */
package com.daldalia.android.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.daldalia.android.R;

/**
 * 确认框：确定时回调，取消只关闭
 */
public class ConfirmDialogFragment extends DialogFragment {
    private String text;
    private OnConfirmedListener listener;

    public void setText(String text) {
        this.text = text;
    }

    public void setListener(OnConfirmedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.hint)
                .setMessage(text)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirmed();
                    }
                })
                .create();
    }

    /**
     * Implemented by the caller and called only from the positive button.
     */
    public interface OnConfirmedListener {
        void onConfirmed();
    }
}
