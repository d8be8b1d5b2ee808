/*
 * Robolectric tests that drive the account screens end to end against the per-test server from
 * AppTest. They cover login, field checks, the forced change of an expired password, a password
 * reset by SMS code, double-back exit, the service phone and the server URL settings. Helpers
 * start a screen, type, click and idle the main looper so the server answers arrive. The tests
 * then read the outcome from field errors, the progress dialog (found under an empty tag), toasts
 * and the next started activity.
 */
package com.daldalia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.daldalia.android.business.account.UserInfoResponse;
import com.daldalia.android.fragment.ForgetPasswordDialog;
import com.daldalia.android.fragment.ProgressDialog;
import com.daldalia.android.helper.URLHelper;
import com.daldalia.android.storage.CacheManager;
import com.daldalia.android.storage.PreferencesKeeper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends AppTest {

    /**
     * Each call starts a new LoginActivity, so errors and dialogs from an earlier attempt never
     * carry over.
     */
    private static LoginActivity typeLogin(String name, String pwd) {
        LoginActivity a = start(LoginActivity.class);
        a.mEditUser.setText(name);
        a.mEditPassword.setText(pwd);
        a.findViewById(R.id.btn_login).performClick();
        idle();
        return a;
    }

    /**
     * Returns null when no progress dialog is shown or after it has been dismissed, and the tests
     * rely on both cases.
     */
    private static ProgressDialog progress(Activity a) {
        return (ProgressDialog) a.getFragmentManager().findFragmentByTag("");
    }

    private static String progressText(Activity a) {
        return text(progress(a).getView().findViewById(R.id.progress_dialog_message));
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Fills both password fields, submits, and idles until the answer has been handled.
     */
    private static void changePassword(ChangePasswordActivity c, String pwd, String repeat) {
        c.mEditPassword.setText(pwd);
        c.mEditRepeat.setText(repeat);
        c.findViewById(R.id.btn_change_password).performClick();
        idle();
    }

    @Test
    public void loginSavesUserAndOpensHome() {
        // Cached user info from an earlier session is overwritten by the info the login fetches,
        // which the test checks through the uid.
        UserInfoResponse stale = new UserInfoResponse();
        stale.uid = "1002";
        CacheManager.getInstance().saveUserInfo(app(), stale);
        LoginActivity a = typeLogin("zhangwei", "123456");
        assertEquals("成功", progressText(a));
        assertNotNull(MiutripApplication.getToken());
        assertEquals(MiutripApplication.getToken(), PreferencesKeeper.getUserToken(app()));
        assertTrue(PreferencesKeeper.hasUserLogged(app()));
        assertEquals("1001", CacheManager.getInstance().getUserInfo(app()).uid);
        // The move to IndexActivity waits 1000 ms after the answer: nothing has started after 999
        // ms, and one more millisecond starts it and finishes the login screen.
        idle(999);
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(1);
        next(a, IndexActivity.class);
        assertTrue(a.isFinishing());
        assertNull(progress(a));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        // An empty user name or password is refused in the form, with the error on that field only
        // and no request or progress dialog.
        LoginActivity a = typeLogin("", "123456");
        assertEquals("请输入用户名", String.valueOf(a.mEditUser.getError()));
        assertNull(a.mEditPassword.getError());
        assertNull(progress(a));
        a = typeLogin("zhangwei", "");
        assertNull(a.mEditUser.getError());
        assertEquals("请输入密码", String.valueOf(a.mEditPassword.getError()));
        assertNull(progress(a));
        // A wrong password reaches the server and its reply is shown in the dialog. No token is
        // stored, nothing opens even after 5000 ms, and the OK button removes the dialog.
        a = typeLogin("zhangwei", "654321");
        assertEquals("用户名或密码错误", progressText(a));
        idle(5000);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(MiutripApplication.getToken());
        progress(a).getView().findViewById(R.id.progress_dialog_ok).performClick();
        idle();
        assertNull(progress(a));
    }

    @Test
    public void expiredPasswordIsChangedThenLoginUsesNewOne() {
        // This account's password has expired, so login goes straight to ChangePasswordActivity
        // without a progress dialog and passes the typed user name as uId.
        LoginActivity a = typeLogin("wangfang", "111111");
        assertNull(progress(a));
        ChangePasswordActivity c = next(a, ChangePasswordActivity.class);
        assertEquals("wangfang", c.getIntent().getStringExtra("uId"));
        // Empty and mismatched entries are caught on the screen before any request is sent.
        changePassword(c, "", "222222");
        assertEquals("请输入密码", String.valueOf(c.mEditPassword.getError()));
        changePassword(c, "222222", "333333");
        assertEquals("两次输入的密码不一致", String.valueOf(c.mEditRepeat.getError()));
        assertNull(progress(c));
        // The server rejects reuse of the old password and shows it in the dialog; a new password
        // succeeds, and the screen finishes 1000 ms later.
        changePassword(c, "111111", "111111");
        assertEquals("新密码不能与原密码相同", progressText(c));
        changePassword(c, "222222", "222222");
        assertEquals("密码修改成功", progressText(c));
        idle(1000);
        assertTrue(c.isFinishing());
        // Afterwards, only the new password logs in.
        assertEquals("用户名或密码错误", progressText(typeLogin("wangfang", "111111")));
        assertEquals("成功", progressText(typeLogin("wangfang", "222222")));
    }

    @Test
    public void forgottenPasswordGetsCodeThenChangesPassword() {
        LoginActivity a = start(LoginActivity.class);
        a.mEditUser.setText("13800138000");
        // A user field holding a mobile number pre-fills the dialog's mobile field.
        a.findViewById(R.id.forget_passwd).performClick();
        idle();
        AlertDialog d = (AlertDialog) ((ForgetPasswordDialog) a.getFragmentManager().findFragmentByTag("")).getDialog();
        assertEquals("13800138000", text(d.findViewById(R.id.forget_mobile)));
        EditText code = (EditText) d.findViewById(R.id.forget_code);
        // A wrong code is refused with a toast and the dialog stays open. The test then reads the
        // code the server stored for that number in its sms map.
        code.setText("1");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("验证码不正确，新的验证码已发送到您的手机", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        code.setText(server.store.sms.get("13800138000"));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The right code closes the dialog, removes its fragment and opens ChangePasswordActivity
        // with a GUID extra, and the new password then works for the account behind that number.
        assertFalse(d.isShowing());
        assertNull(a.getFragmentManager().findFragmentByTag(""));
        ChangePasswordActivity c = next(a, ChangePasswordActivity.class);
        assertNotNull(c.getIntent().getStringExtra("GUID"));
        changePassword(c, "222222", "222222");
        idle(1000);
        assertTrue(c.isFinishing());
        assertEquals("成功", progressText(typeLogin("zhangwei", "222222")));
    }

    @Test
    public void forgottenPasswordChecksFieldsAndShowsDefaultError() {
        LoginActivity a = start(LoginActivity.class);
        // A user name that is not a mobile number leaves the dialog's mobile field empty.
        a.mEditUser.setText("zhangwei");
        a.findViewById(R.id.forget_passwd).performClick();
        idle();
        AlertDialog d = (AlertDialog) ((ForgetPasswordDialog) a.getFragmentManager().findFragmentByTag("")).getDialog();
        EditText mobile = (EditText) d.findViewById(R.id.forget_mobile);
        EditText code = (EditText) d.findViewById(R.id.forget_code);
        assertEquals("", text(mobile));
        // Mobile and code are checked in that order before any request, so these clicks need no
        // idle.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("请输入正确的手机号", String.valueOf(mobile.getError()));
        mobile.setText("13800138000");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("请输入验证码", String.valueOf(code.getError()));
        // Points the app at an address where the request fails, to get the default failure toast;
        // AppTest sets URL again before each test.
        URLHelper.getInstance().URL = "http://127.0.0.1:1/api/";
        code.setText("1");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("请求失败,请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
    }

    @Test
    public void backTwiceQuitsAllScreens() {
        // A second screen is open so the test can show that quitting finishes every activity, not
        // only the login screen.
        UrlSettingActivity other = start(UrlSettingActivity.class);
        LoginActivity a = start(LoginActivity.class);
        // The first back press only shows a toast, and a second press right after it finishes both
        // screens.
        a.onBackPressed();
        idle();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        idle();
        assertTrue(a.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void servicePhoneDials() {
        LoginActivity a = start(LoginActivity.class);
        // The service number opens the dialer with ACTION_DIAL rather than placing a call.
        a.findViewById(R.id.service_phone).performClick();
        idle();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0000000000", dial.getDataString());
    }

    /**
     * Reads the background colour of a server switch, which is blue when the switch is selected
     * and white otherwise.
     */
    private static int bg(Activity a, int id) {
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void urlSettingsPointTheAppAtAServer() {
        URLHelper urls = URLHelper.getInstance();
        // standIn keeps the address AppTest set, so it can be restored later through the edit box.
        String standIn = urls.URL;
        UrlSettingActivity u = start(UrlSettingActivity.class);
        int blue = u.getResources().getColor(R.color.blue), white = u.getResources().getColor(R.color.white);
        // Each preset button writes URLHelper's fields directly, shows the address and marks
        // itself selected.
        u.findViewById(R.id.produce_url).performClick();
        assertEquals("http://backend.example/api/", urls.URL);
        assertEquals(urls.URL, text(u.findViewById(R.id.url)));
        assertEquals(blue, bg(u, R.id.produce_url));
        assertEquals(white, bg(u, R.id.test_url));
        u.findViewById(R.id.taxi_test1).performClick();
        assertEquals("http://203.0.113.12:8080/api-general", urls.TAXI_URL);
        assertEquals("<taxi-test-secret>", urls.TAXI_SERCRET);
        assertEquals(urls.TAXI_URL, text(u.findViewById(R.id.taxi_url)));
        assertEquals(blue, bg(u, R.id.taxi_test1));
        assertEquals(white, bg(u, R.id.taxi_produce));
        EditText edit = (EditText) u.findViewById(R.id.edit_url);
        // Blank input is ignored and leaves URL unchanged.
        edit.setText("  ");
        u.findViewById(R.id.btn_edit).performClick();
        assertEquals("http://backend.example/api/", urls.URL);
        edit.setText(standIn);
        u.findViewById(R.id.btn_edit).performClick();
        assertEquals(standIn, text(u.findViewById(R.id.url)));
        // The login that succeeds after standIn is restored shows that requests go to
        // URLHelper.URL.
        assertEquals("成功", progressText(typeLogin("zhangwei", "123456")));
    }
}
