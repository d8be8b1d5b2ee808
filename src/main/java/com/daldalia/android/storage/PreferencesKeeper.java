/*
 * Static helpers over the user_preferences file store the token, login state, user name and a
 * feature-shown flag. The company and policy getters instead read the user info kept by
 * CacheManager, so they follow its saved JSON, not this file.
 */
package com.daldalia.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldalia.android.MiutripApplication;
import com.daldalia.android.business.account.UserInfoResponse;

/**
 * 登录状态与令牌的持久保存；公司 id 与政策 id 取自 CacheManager 保存的用户信息
 */
public class PreferencesKeeper {
    private static final String PREFS_NAME = "user_preferences";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_LOG_STATE = "log_state";
    private static final String KEY_NEW_FEATURE_SHOWN = "new_feature_shown";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getUserToken(Context context) {
        // Null when no token has been saved.
        return prefs(context).getString(KEY_TOKEN, null);
    }

    public static void saveUserToken(Context context, String token) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    public static boolean hasUserLogged(Context context) {
        // A state that was never saved is compared as USER_NOT_LOGIN.
        return prefs(context).getInt(KEY_LOG_STATE, MiutripApplication.USER_NOT_LOGIN) == MiutripApplication.USER_LOGGED;
    }

    public static void saveUserInfo(Context context, String name, int state) {
        // Name and state go in one edit, so both are written together; apply writes to disk in the
        // background.
        prefs(context).edit().putString(KEY_USER_NAME, name).putInt(KEY_LOG_STATE, state).apply();
    }

    public static void updateLogState(Context context, int state) {
        // Changes the state alone and keeps the saved name.
        prefs(context).edit().putInt(KEY_LOG_STATE, state).apply();
    }

    public static void setHasNewFeatureShown(Context context) {
        prefs(context).edit().putBoolean(KEY_NEW_FEATURE_SHOWN, true).apply();
    }

    /**
     * 公司 id，未登录为 0
     */
    public static int getUserCropId(Context context) {
        UserInfoResponse user = CacheManager.getInstance().getUserInfo(context);
        // Any context works here, since CacheManager switches to the application context itself.
        return user == null ? 0 : user.corpID;
    }

    /**
     * 差旅政策 id，0 表示没有政策
     */
    public static int getUserPolicyId(Context context) {
        UserInfoResponse user = CacheManager.getInstance().getUserInfo(context);
        return user == null ? 0 : user.policyId;
    }
}
