/*
 * Collects a mobile number and a verification code in an alert and passes them to
 * OnConfirmedListener after local checks. onCreateDialog inflates the form and prefills the number
 * from setPhoneNumber, and onStart then swaps in the real OK handler. Invalid input puts an error
 * on the field at fault and sends nothing.
 */
package com.daldalia.android.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.daldalia.android.R;
import com.daldalia.android.utils.StringUtils;

/**
 * 找回密码：手机号 + 验证码。确定后不关闭，由调用方在请求成功后关闭
 */
public class ForgetPasswordDialog extends DialogFragment {
    private String phoneNumber;
    private OnConfirmedListener listener;
    private EditText mobileEdit, codeEdit;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setOnConfirmedListener(OnConfirmedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.forget_password_dialog, null);
        mobileEdit = (EditText) view.findViewById(R.id.forget_mobile);
        codeEdit = (EditText) view.findViewById(R.id.forget_code);
        mobileEdit.setText(phoneNumber);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.forget_password_title)
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 替换确定按钮的默认行为，使对话框保持打开
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mobile = mobileEdit.getText().toString().trim();
                        String code = codeEdit.getText().toString().trim();
                        // Checks run in order and stop at the first failure, so a bad number is
                        // flagged even when the code is also empty. Both values are trimmed first,
                        // so a code of spaces counts as empty.
                        if (!StringUtils.isPhone(mobile)) {
                            mobileEdit.setError(getString(R.string.forget_password_mobile_error));
                        } else if (code.length() == 0) {
                            codeEdit.setError(getString(R.string.no_validity_code_tip));
                        } else {
                            // The listener receives the trimmed values while the dialog stays on
                            // screen.
                            listener.OnConfirmed(mobile, code);
                        }
                    }
                });
    }

    public interface OnConfirmedListener {
        void OnConfirmed(String mobile, String code);
    }
}
