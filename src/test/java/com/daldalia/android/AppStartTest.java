/*
 * Robolectric tests of app start-up. They cover the launcher's feature pages, where the enter
 * button leads for new and logged-in users, the home screen's retry after a failed load, and what
 * MiutripApplication sets up in onCreate and reads back from stored preferences.
 */
package com.daldalia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldalia.android.business.account.UserInfoResponse;
import com.daldalia.android.storage.CacheManager;
import com.daldalia.android.storage.PreferencesKeeper;

import io.yunba.android.manager.YunBaManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AppStartTest extends AppTest {

    @Test
    public void newUserGoesFromFeaturePagesToLogin() {
        // The launcher entry must be NewFeatureActivity, and the test starts it with that same
        // intent.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(NewFeatureActivity.class.getName(), launch.getComponent().getClassName());
        NewFeatureActivity activity = start(NewFeatureActivity.class, launch);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.dot_view);
        assertEquals(3, dots.getChildCount());
        // Selecting page 2 makes dot 2 white, while dot 0 keeps a different colour.
        pager.setCurrentItem(2);
        assertEquals(Color.WHITE, ((GradientDrawable) dots.getChildAt(2).getBackground()).getColor().getDefaultColor());
        assertFalse(Color.WHITE == ((GradientDrawable) dots.getChildAt(0).getBackground()).getColor().getDefaultColor());
        // Entering records new_feature_shown in user_preferences, opens LoginActivity and finishes
        // the feature screen.
        activity.findViewById(R.id.btn_enter).performClick();
        assertTrue(app().getSharedPreferences("user_preferences", 0).getBoolean("new_feature_shown", false));
        assertNotNull(next(activity, LoginActivity.class));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loggedInUserGoesToHome() {
        // With a stored login, the same button opens IndexActivity, which shows TripFragment with
        // the loading fragment hidden.
        login("zhangwei", "123456");
        NewFeatureActivity activity = start(NewFeatureActivity.class);
        activity.findViewById(R.id.btn_enter).performClick();
        IndexActivity index = next(activity, IndexActivity.class);
        assertNotNull(index.getFragmentManager().findFragmentByTag(TripFragment.TAG));
        assertTrue(index.getFragmentManager().findFragmentByTag("LoadingFragment").isHidden());
    }

    @Test
    public void homeReloadsOnRetryAfterAFailedLoad() {
        // Caching another account's user info while logged in as the second account makes the
        // first home load fail, so the loading fragment stays shown.
        UserInfoResponse other = login("lina", "654321");
        UserInfoResponse me = login("zhangwei", "123456");
        CacheManager.getInstance().saveUserInfo(app(), other);
        IndexActivity index = start(IndexActivity.class);
        Fragment loading = index.getFragmentManager().findFragmentByTag("LoadingFragment");
        assertFalse(loading.isHidden());
        // Once the logged-in user's info is cached, tapping the loading text retries, and the
        // loaded home hides the fragment and shows the order notice.
        CacheManager.getInstance().saveUserInfo(app(), me);
        loading.getView().findViewById(R.id.loading_info).performClick();
        idle();
        assertTrue(loading.isHidden());
        assertEquals("您有用车订单待支付", ((TextView) index.findViewById(R.id.notice_text)).getText().toString());
    }

    @Test
    public void startReadsBackLoginAndJoinsServices() {
        // Application onCreate has already run before the test: the first yunba log is the
        // subscribe reply, delivery on the subscribed topic works, and CrashHandler is the default
        // uncaught handler.
        assertEquals("Subscribe topic succeed", ShadowLog.getLogsForTag("yunba").get(0).msg);
        assertTrue(YunBaManager.deliver(app(), MiutripApplication.YUNBA_SUBSCRIBE, "hi"));
        assertEquals(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        login("zhangwei", "123456");
        // After logout, a token and logged state written straight to preferences are read back by
        // a second onCreate, and the user info cached by the earlier login is still returned.
        app().logout();
        PreferencesKeeper.saveUserToken(app(), "saved");
        PreferencesKeeper.saveUserInfo(app(), "zhangwei", MiutripApplication.USER_LOGGED);
        app().onCreate();
        assertEquals("saved", MiutripApplication.getToken());
        assertTrue(MiutripApplication.hasUserLogged());
        assertEquals("1001", CacheManager.getInstance().getUserInfo(app()).uid);
        assertNotNull(MiutripApplication.getRefWatcher(start(LoginActivity.class)));
    }
}
