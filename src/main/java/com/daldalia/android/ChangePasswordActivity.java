/*
 * Lets the user set a new password once two checks pass: the first field must not be empty, and
 * the repeat field must match it. The request carries whichever of the uId or GUID extras the
 * launching intent supplied, plus the password. It is sent through
 * UserBusinessHelper.changePassword while a progress dialog that cannot be cancelled is shown. On
 * success the dialog shows a success text, and the activity finishes when the dialog dismisses
 * itself. On a request error the dialog shows the server message or a default one.
 */
package com.daldalia.android;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.daldalia.android.business.account.ChangePasswordRequest;
import com.daldalia.android.business.account.ChangePasswordResponse;
import com.daldalia.android.fragment.ProgressDialog;
import com.daldalia.android.rx.RequestErrorThrowable;
import com.daldalia.android.user.helper.UserBusinessHelper;

import rx.functions.Action1;

/**
 * 修改密码：登录要求改密时带 "uId"，找回密码后带 "GUID"
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound in onCreate and read by onClick.
     */
    EditText mEditPassword, mEditRepeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_layout);
        setUpToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.change_password_title);
        mEditPassword = (EditText) findViewById(R.id.edit_new_password);
        mEditRepeat = (EditText) findViewById(R.id.edit_repeat_password);
        findViewById(R.id.btn_change_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String password = mEditPassword.getText().toString();
        // An empty password stops here with an error on the first field; this is the only check
        // made on the password's content.
        if (password.length() == 0) {
            mEditPassword.setError(getString(R.string.password));
            return;
        }
        // Compares the exact text, so "abc" and "abc " differ and the repeat field gets the error.
        if (!password.equals(mEditRepeat.getText().toString())) {
            mEditRepeat.setError(getString(R.string.change_password_not_same));
            return;
        }
        ChangePasswordRequest request = new ChangePasswordRequest();
        // Both extras are read; the one the launcher did not supply stays null in the request.
        request.uId = getIntent().getStringExtra("uId");
        request.GUID = getIntent().getStringExtra("GUID");
        request.password = password;
        final ProgressDialog dialog = new ProgressDialog();
        // Because the dialog cannot be cancelled, the user cannot dismiss it while the request is
        // running.
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.send_submit));
        // finish is tied to the dialog's auto-dismiss listener rather than called directly from
        // the result callbacks, and the listener is set before the dialog is shown.
        dialog.setOnAutoDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        dialog.show(getFragmentManager(), "");
        // Success and error both report through the same dialog instance captured above.
        UserBusinessHelper.changePassword(request)
                .subscribe(new Action1<ChangePasswordResponse>() {
                    @Override
                    public void call(ChangePasswordResponse response) {
                        dialog.loadSuccess(getString(R.string.change_password_success));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only RequestErrorThrowable updates the dialog; any other throwable is
                        // not handled here, so the dialog stays as it is.
                        if (throwable instanceof RequestErrorThrowable) {
                            String msg = throwable.getMessage();
                            // A null or empty message falls back to the default error string.
                            dialog.loadFailed(TextUtils.isEmpty(msg) ? getString(R.string.defalut_error_msg) : msg);
                        }
                    }
                });
    }
}
