package com.mivolin.ui.activity.base;

import android.app.Application;

/**
 * 应用的所有Application都继承此类
 */
public class XNBaseApplication extends Application {

    @Override
    public void onCreate() {
        // The manager's app instance stays null until this runs.
        super.onCreate();
        // 设置Application
        XNActivityManager.getInstance().setAppInstance(this);

        // Uncaught exceptions on every thread now go to MyExceptionHandler, which hands them on.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler());  //设置未捕获异常处理类
    }

    /**
     * 捕捉系统Crash
     */
    private class MyExceptionHandler implements Thread.UncaughtExceptionHandler {
        // The handler in place before this one, which logs the crash and ends the process.
        private final Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, throwable);
            }
        }
    }

    /**
     * 检查Application是否需要销毁
     */
    public static void checkApplicationDestroy() {
        XNActivityManager.getInstance().getActivity();
    }
}
