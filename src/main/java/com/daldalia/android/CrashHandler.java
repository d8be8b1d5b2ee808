/*
 * Process-wide singleton that installs itself as the default uncaught-exception handler. It logs
 * each crash with the package name, thread name and stack trace, then passes the exception to the
 * handler that was installed before it.
 */
package com.daldalia.android;

import android.content.Context;
import android.util.Log;

import com.daldalia.android.utils.LogUtils;

/**
 * 未捕获异常：记录日志后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    /**
     * Created eagerly; init must run with a context before the package name appears in crash logs.
     */
    private static final CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;
    private String packageName;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        packageName = context.getPackageName();
        // 重复 init 时不能把自己当作原处理器
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            // Remembered before replacing it so that crashes still reach the previous handler
            // afterwards.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtils.e(TAG, packageName + " crashed in thread " + thread.getName() + "\n" + Log.getStackTraceString(ex));
        // If there was no earlier handler, the exception is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
