/*
 * Reports whether the configured locale's language equals the app's English language code.
 */
package com.daldalia.android.helper;

import android.content.Context;

import com.daldalia.android.MiutripApplication;

public class CommonHelper {

    /**
     * 当前配置的语言是否为英文
     */
    public static boolean isEnlishLanuage(Context context) {
        return MiutripApplication.LANGUAGE_EN.equals(context.getResources().getConfiguration().locale.getLanguage());
    }
}
