/*
 * Keeps process-wide static settings: the Application stored by init2, a debug flag and a fixed
 * log tag.
 */
package com.coder.zzq.toolkit;

import android.app.Application;

public class Toolkit {
    private static Application application;//上下文协作对象
    private static boolean debug;//调试模式判断标识
    private static String logTag = "easy-logger";//项目日志Tag

    public static Application getApplication() {
        // This goes through Preconditions with a message asking the caller to initialize first,
        // rather than silently returning an unset application.
        Preconditions.checkNotNull(application, "you have not init Toolkit by invoke method : init(application)");
        return application;
    }

    public static String getLogTag() {
        return logTag;
    }

    /**
     * 全局初始化 Toolkit
     */
    public static void init2(Application app) {
        Preconditions.checkNotNull(app, "application can not null!");
        // A later call replaces the stored application, and getApplication returns whichever was
        // stored last.
        application = app;
    }

    public static boolean isDebug() {
        return debug;
    }
}
