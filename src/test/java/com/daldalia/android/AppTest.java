package com.daldalia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.daldalia.android.business.account.UserInfoRequest;
import com.daldalia.android.business.account.UserInfoResponse;
import com.daldalia.android.helper.URLHelper;
import com.daldalia.android.storage.CacheManager;
import com.daldalia.android.user.helper.UserBusinessHelper;
import com.daldalia.stub.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Base of the job tests: a fresh backend stand-in on a free port for each test, the app pointed at it
 * through URLHelper (as UrlSettingActivity does), and server calls run in place so that idling the
 * main looper delivers their answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Server server;

    @Before
    public void startServer() throws Exception {
        server = Server.start(0);
        URLHelper.getInstance().URL = "http://127.0.0.1:" + server.port + "/api/";
        URLHelper.getInstance().TAXI_URL = "http://127.0.0.1:" + server.port + "/api-general";
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
    }

    @After
    public void stopServer() {
        RxJavaHooks.reset();
        server.http.stop(0);
    }

    protected static MiutripApplication app() {
        return (MiutripApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs what is due on the main looper, then what comes due within the given milliseconds. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void idle() {
        idle(0);
    }

    /** Logs in through the app's own helpers and stores token, state and user as LoginActivity does. */
    protected static UserInfoResponse login(String name, String password) {
        final String[] token = new String[1];
        UserBusinessHelper.login(name, password).subscribe(new rx.functions.Action1<String>() {
            @Override
            public void call(String t) {
                token[0] = t;
            }
        });
        idle();
        app().saveToken(token[0]);
        app().saveLoginState(name);
        final UserInfoResponse[] info = new UserInfoResponse[1];
        UserBusinessHelper.getUserLoginInfo(new UserInfoRequest()).subscribe(new rx.functions.Action1<UserInfoResponse>() {
            @Override
            public void call(UserInfoResponse r) {
                info[0] = r;
            }
        });
        idle();
        CacheManager.getInstance().saveUserInfo(app(), info[0]);
        return info[0];
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The activity the given one started last, created and resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("nothing started", intent);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }
}
