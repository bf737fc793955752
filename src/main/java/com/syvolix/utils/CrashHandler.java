/*
 * Installs itself as the process-wide uncaught exception handler. It writes the version, the
 * device, the thread and the stack trace to a file in the app's files directory, then passes the
 * exception to the handler that was there before. init must run first, because uncaughtException
 * needs the context it stores.
 */
package com.syvolix.utils;

import android.content.Context;
import android.os.Build;

import com.syvolix.react.utils.ConfigUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 未捕获异常处理：把堆栈、版本和设备写入 files/crash-<时间>.log，再交给原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * A single shared instance, so repeated init calls adjust the same handler.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context, so the handler never holds an activity alive.
        this.context = context.getApplicationContext();
        // initApp may run again (JS reload): never chain to ourselves
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            // The earlier handler may be null, and uncaughtException checks for that.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Named by milliseconds, so two crashes within the same millisecond write to the same
        // file.
        File file = new File(context.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println("version: " + ConfigUtil.getAppVersionName(context));
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With no earlier handler, the exception stops here after logging.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
