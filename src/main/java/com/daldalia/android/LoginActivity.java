/*
 * Runs the login screen. doLogin checks both fields, shows one non-cancelable progress dialog and
 * chains UserBusinessHelper.login into getUserInfo, with toNextPage reached only through that
 * dialog's auto-dismiss listener. The forgot-password path runs from showForgetPasswordDialog to
 * sendPassword, and it leads to ChangePasswordActivity with a "GUID" extra. Login error code 7
 * also leads there, with a "uId" extra instead. The view fields are filled by ButterKnife in
 * onCreate, so every handler depends on onCreate having run. A second back press within two
 * seconds calls quit and finishes the screen.
 */
package com.daldalia.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daldalia.android.business.account.ToFindPasswordRequest;
import com.daldalia.android.business.account.ToFindPasswordResponse;
import com.daldalia.android.business.account.UserInfoRequest;
import com.daldalia.android.business.account.UserInfoResponse;
import com.daldalia.android.fragment.ForgetPasswordDialog;
import com.daldalia.android.fragment.ProgressDialog;
import com.daldalia.android.helper.ViewHelper;
import com.daldalia.android.rx.RequestErrorThrowable;
import com.daldalia.android.storage.CacheManager;
import com.daldalia.android.user.helper.UserBusinessHelper;
import com.daldalia.android.utils.StringUtils;

import rx.functions.Action1;

public class LoginActivity extends BaseActivity implements TextWatcher {

    /**
     * Filled by ButterKnife.bind in onCreate through the generated binder; the binder's unbind
     * sets it back to null.
     */
    @Bind(R.id.edit_user_name)
    AppCompatEditText mEditUser;
    @Bind(R.id.edit_passwd)
    AppCompatEditText mEditPassword;

    /**
     * Time of the latest back press that showed the quit toast; onBackPressed measures the second
     * press against it.
     */
    private long startTime = 0L;
    private long endTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        // Must follow setContentView, because the binder looks the views up in the inflated layout
        // and fails on a missing one.
        ButterKnife.bind(this);
        // From Lollipop on, the status bar is transparent and the layout flags let the content
        // draw beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        mEditUser.addTextChangedListener(this);
        mEditPassword.addTextChangedListener(this);
    }

    @OnClick(R.id.service_phone)
    public void callService() {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "0000000000"));
        intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentPhone);
    }

    @OnClick(R.id.btn_login)
    public void doLogin() {

        // The user name is checked first, and the error appears only on the first empty field;
        // nothing is sent until both fields hold text.
        if (mEditUser.getText().length() == 0) {
            mEditUser.setError(getString(R.string.name));
            return;
        } else if (mEditPassword.getText().length() == 0) {
            mEditPassword.setError(getString(R.string.password));
            return;
        }

        // One dialog serves the whole login: the error handler and getUserInfo report to it, and
        // its auto-dismiss listener is the only route from here to toNextPage.
        final ProgressDialog dialog = new ProgressDialog();
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.login_tip));
        dialog.setOnAutoDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                toNextPage();
            }
        });
        dialog.show(getFragmentManager(), "");
        // name is final because both callbacks still use it after this method returns.
        final String name = mEditUser.getText().toString();
        String password = mEditPassword.getText().toString();
        UserBusinessHelper.login(name, password)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String authResult) {
                        // A null token skips saving and the user-info fetch.
                        if (authResult != null) {
                            MiutripApplication application = (MiutripApplication)getApplication();
                            // 保存验证信息
                            application.saveToken(authResult);
                            // saveLoginState sets the static login flag that NewFeatureActivity
                            // reads to choose between IndexActivity and this screen.
                            application.saveLoginState(name);
                            // 登录成功后，删除用户缓存
                            CacheManager.getInstance().deleteUserInfo(getApplicationContext());
                            // 获取用户信息
                            getUserInfo(dialog);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable instanceof RequestErrorThrowable) {
                            RequestErrorThrowable error = (RequestErrorThrowable)throwable;
                            // Code 7 closes the dialog and opens ChangePasswordActivity with the
                            // typed user name as "uId"; other codes show the error message in the
                            // dialog.
                            if (error.getErrorCode() == 7) {
                                dialog.dismiss();
                                toChangePasswordPage(name);
                            } else {
                                dialog.loadFailed(error.getMessage());
                            }
                        }

                    }
                });
    }

    @OnClick(R.id.forget_passwd)
    public void showForgetPasswordDialog() {
        final ForgetPasswordDialog dialog = new ForgetPasswordDialog();
        // The user-name text is passed to the dialog only when StringUtils.isPhone accepts it;
        // otherwise the dialog starts with an empty number.
        String phoneNumber = mEditUser.getText().toString().trim();
        String mobile = "";
        if (StringUtils.isPhone(phoneNumber)) {
            mobile = phoneNumber;
        }
        dialog.setPhoneNumber(mobile);
        dialog.setOnConfirmedListener(new ForgetPasswordDialog.OnConfirmedListener() {
            @Override
            public void OnConfirmed(String mobile, String code) {
                // mobile and code are the values confirmed in the dialog, which may differ from
                // the prefilled number.
                sendPassword(mobile, code, dialog);
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    private void toChangePasswordPage(String userName) {
        Intent intent = new Intent(getApplicationContext(), ChangePasswordActivity.class);
        intent.putExtra("uId", userName);
        startActivity(intent);
    }

    private void sendPassword(String mobile, String code, final ForgetPasswordDialog dialog) {
        // A separate progress dialog is shown over the forgot-password dialog while the request
        // runs.
        final ProgressDialog progressDialog = new ProgressDialog();
        progressDialog.setMessage(getString(R.string.send_submit));
        progressDialog.show(getFragmentManager(), "");
        ToFindPasswordRequest request = new ToFindPasswordRequest();
        request.loginToken = mobile;
        request.getCode = code;
        UserBusinessHelper.toFindPassword(request)
                .subscribe(new Action1<ToFindPasswordResponse>() {
                    @Override
                    public void call(ToFindPasswordResponse response) {
                        // Success closes both dialogs and hands the returned GUID to
                        // ChangePasswordActivity under "GUID", unlike the "uId" extra set by
                        // toChangePasswordPage.
                        progressDialog.dismiss();
                        dialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), ChangePasswordActivity.class);
                        intent.putExtra("GUID", response.GUID);
                        startActivity(intent);


                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                        if (throwable instanceof RequestErrorThrowable) {
                            RequestErrorThrowable error = (RequestErrorThrowable)throwable;
                            String msg = error.getMessage();
                            // On a request error only the progress dialog closes, so the
                            // forgot-password dialog stays open for another attempt. An empty
                            // message is replaced by a fixed retry prompt.
                            progressDialog.dismiss();
                            if (StringUtils.isEmpty(msg)) {
                                msg = "请求失败,请重试";
                            }
                            ViewHelper.showToast(getWindow().getDecorView(), msg);
                        }

                    }
                });
    }

    private void getUserInfo(final ProgressDialog dialog) {
        UserInfoRequest request = new UserInfoRequest();
        UserBusinessHelper.getUserLoginInfo(request)
                .subscribe(new Action1<com.daldalia.android.business.account.UserInfoResponse>() {
                    @Override
                    public void call(com.daldalia.android.business.account.UserInfoResponse infoResponse) {
                        // The response is cached before loadSuccess is called on the dialog.
                        CacheManager.getInstance().saveUserInfo(getApplicationContext(), infoResponse);
                        dialog.loadSuccess(getString(R.string.login_tip_success));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable instanceof RequestErrorThrowable) {
                            // A failed fetch is reported in the dialog, while the token and login
                            // state saved by doLogin stay in place.
                            dialog.loadFailed(getString(R.string.get_user_info_failed));
                        }
                    }
                });
    }

    private void toNextPage() {
        Intent intent = new Intent(getApplicationContext(), IndexActivity.class);
        startActivity(intent);
        // finish removes the login screen, so pressing back from IndexActivity does not return to
        // it.
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private boolean hasPressedBack;
    private long total;
    private int count = 0;

    @Override
    public void onBackPressed() {
        // A second press counts only within two seconds of the first.
        if (hasPressedBack && System.currentTimeMillis() - startTime < 2000) {
            quit();
            finish();
        } else {
            ViewHelper.showToast(getWindow().getDecorView(), R.string.quit_tip);
            hasPressedBack = true;
            // Each toast press resets the window, and hasPressedBack stays true. Example: a toast
            // press at 10000 ms followed by a press at 11500 ms quits (1500 < 2000). A press at
            // 12500 ms instead shows the toast again and starts a new window.
            startTime = System.currentTimeMillis();
        }
    }
}
