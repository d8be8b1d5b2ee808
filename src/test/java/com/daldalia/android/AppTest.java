package com.daldalia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
    private static final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = Server.start(0);
        URLHelper.getInstance().URL = "http://127.0.0.1:" + server.port + "/api/";
        URLHelper.getInstance().TAXI_URL = "http://127.0.0.1:" + server.port + "/api-general";
        URLHelper.getInstance().TAXI_SERCRET = Server.TAXI_SECRET;
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
    }

    @After
    public void stopServer() {
        // run what is still due (ButterKnife re-enables clicks by a post), then destroy the screens this test
        // started, so that none stays on the bus for the next test
        idle();
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        controllers.clear();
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
        controllers.add(controller);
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

    /** The shown view under root whose text is exactly the given one, or null. */
    protected static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row of the recent order list that shows the given text, scrolled into view. */
    protected static View row(Activity list, String text) {
        RecyclerView orders = (RecyclerView) list.findViewById(R.id.recent_order_list);
        for (int i = 0; i < orders.getAdapter().getItemCount(); i++) {
            orders.scrollToPosition(i);
            idle();
            View row = orders.findViewHolderForAdapterPosition(i).itemView;
            if (find(row, text) != null) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    protected static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Gets an SMS code in the shown corporate pay form, fills it with zhangwei's pay password and confirms. */
    protected void payByCorp(MaterialDialog form) {
        form.findViewById(R.id.btn_get_code).performClick();
        idle();
        ((TextView) form.findViewById(R.id.pay_password_text)).setText("888888");
        ((TextView) form.findViewById(R.id.validity_code)).setText(server.store.sms.get("13800138000"));
        form.getActionButton(DialogAction.POSITIVE).performClick();
        idle(1000);
    }
}
