// Stand-in for the Umeng analytics SDK (com.umeng.analytics): nothing is sent; the setting is kept.
package com.umeng.analytics;

public class AnalyticsConfig {

    static boolean encrypt;

    public static void enableEncrypt(boolean enable) {
        encrypt = enable;
    }
}
