/*
 * Holds app-wide login state in static fields. onCreate loads the token and login flag from
 * PreferencesKeeper, and saveToken, saveLoginState and logout update the static copy and the
 * stored copy together, so getToken and hasUserLogged answer without reading preferences. onCreate
 * also starts the push subscription, crash handler, analytics encryption, cache, leak watcher and
 * Dagger component. In that order sInstance is set before initComponent uses it.
 */
package com.daldalia.android;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.daldalia.android.Injector.AppComponent;
import com.daldalia.android.Injector.AppModule;
import com.daldalia.android.Injector.DaggerAppComponent;
import com.daldalia.android.storage.CacheManager;
import com.daldalia.android.storage.PreferencesKeeper;
import com.daldalia.android.utils.LogUtils;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.AnalyticsConfig;

import io.yunba.android.manager.YunBaManager;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public class MiutripApplication extends Application {
    public static final int USER_NOT_LOGIN = 0;
    public static final int USER_LOGGED = 1;
    public static final String LANGUAGE_DEFAULT = "default";
    public static final String LANGUAGE_CN = "zh";
    public static final String LANGUAGE_EN = "en";

    /**
     * Set near the end of onCreate, so it is null before then.
     */
    private static MiutripApplication sInstance;

    private static boolean hasUserLogged = false;

    private static final String APATCH_PATH="/miutrip.apatch";

    private static String authTkn;

    public static String getToken() {
        return authTkn;
    }

    public static boolean hasUserLogged() {
        return hasUserLogged;
    }

    public static final String EVENT_EXIT = "finish_all_activity_and_exit";

    private RefWatcher refWatcher;

    private AppComponent appComponent;

    public static final String YUNBA_SUBSCRIBE = "daldalia2016";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can load
        // during onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 云巴服务
        YunBaManager.start(getApplicationContext());
        // The subscription outcome is only logged; a failure does not stop startup.
        YunBaManager.subscribe(getApplicationContext(), new String[] { YUNBA_SUBSCRIBE }, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken iMqttToken) {
                LogUtils.i("yunba", "Subscribe topic succeed");
            }

            @Override
            public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                LogUtils.e("yunba", "Subscribe topic failed");
            }
        });

        CrashHandler mCrashHandler = CrashHandler.getInstance();
        mCrashHandler.init(this);
        AnalyticsConfig.enableEncrypt(true);
        authTkn = PreferencesKeeper.getUserToken(this);
        hasUserLogged = PreferencesKeeper.hasUserLogged(this);
        CacheManager.getInstance().init(this);
        refWatcher = LeakCanary.install(this);
        // Must come before initComponent, which passes sInstance to AppModule; reversed, the
        // module would receive null.
        sInstance = this;
        initComponent();
    }

    private void initComponent() {
        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(sInstance))
                .build();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * The cast fails with ClassCastException if the context's application is not this class.
     */
    public static RefWatcher getRefWatcher(Context context) {
        MiutripApplication application = (MiutripApplication)context.getApplicationContext();
        return application.refWatcher;
    }

    public void saveToken(String authResult) {
        authTkn = authResult;
        // 持久保存
        PreferencesKeeper.saveUserToken(this, authResult);
    }

    public void saveLoginState(String userName) {
        // The static flag and the stored state are set together; NewFeatureActivity reads the
        // static flag.
        hasUserLogged = true;
        PreferencesKeeper.saveUserInfo(this, userName, USER_LOGGED);
    }

    public void logout() {
        hasUserLogged = false;
        PreferencesKeeper.updateLogState(this, USER_NOT_LOGIN);
    }
}
