/*
 * Keeps the logged-in user's info in memory with a JSON copy in SharedPreferences, plus a separate
 * in-memory map of response data by key, all on one shared instance. Reads of the user go to
 * memory first and fall back to the stored JSON; saves and deletes update both copies.
 */
package com.daldalia.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldalia.android.business.account.UserInfoResponse;
import com.daldalia.android.http.ResponseData;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 用户信息(内存 + SharedPreferences 中的 JSON，重启后仍在)与按类名存放的接口数据内存缓存
 */
public class CacheManager {
    private static final String PREFS_NAME = "user_cache";
    private static final String KEY_USER_INFO = "user_info";
    private static final CacheManager instance = new CacheManager();

    private final Gson gson = new Gson();
    private final HashMap<String, ResponseData> memoryCache = new HashMap<>();
    private UserInfoResponse userInfo;

    public static CacheManager getInstance() {
        return instance;
    }

    /**
     * 启动时读入上次保存的用户信息
     */
    public void init(Context context) {
        // Clearing the field first forces the next read to come from storage instead of an old
        // in-memory value.
        userInfo = null;
        getUserInfo(context);
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveUserInfo(Context context, UserInfoResponse info) {
        userInfo = info;
        // Memory is updated at once, while apply writes the JSON to disk in the background.
        prefs(context).edit().putString(KEY_USER_INFO, gson.toJson(info)).apply();
    }

    /**
     * 未登录或已删除时为 null
     */
    public UserInfoResponse getUserInfo(Context context) {
        if (userInfo == null) {
            // Gson turns a missing entry into null, so with no saved user this reads storage again
            // on every call.
            userInfo = gson.fromJson(prefs(context).getString(KEY_USER_INFO, null), UserInfoResponse.class);
        }
        return userInfo;
    }

    public void deleteUserInfo(Context context) {
        userInfo = null;
        prefs(context).edit().remove(KEY_USER_INFO).apply();
    }

    public void putBeanToMemoryCache(String key, ResponseData data) {
        // A second put under the same key replaces the earlier data.
        memoryCache.put(key, data);
    }

    /**
     * 没有缓存时为 null
     */
    public ResponseData getResponseFromMemoryCache(String key) {
        return memoryCache.get(key);
    }
}
