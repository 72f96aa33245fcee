package com.cydarix.ip.utils;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.cydarix.ip.delivery.UpdateDelivery;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Keep the previous handler so other crashes are not passed back to this one
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        // This replaces the default handler for every thread in the process, from application
        // start onward.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // The full trace is captured because getMessage() alone may be null.
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);
                String stackTrace = sw.toString();

                // Log the error for debugging
                Log.e("UncaughtException", "Thread: " + thread.getName() + ", Error: " + throwable.getMessage() + "\n" + stackTrace);

                // Handle specific crash reasons
                if (isOplusSpecificError(throwable)) {
                    Log.e("OplusError", "Handled Oplus-specific crash: " + throwable.getMessage());
                    // Start the delivery screen in a fresh task
                    Intent intent = new Intent(getApplicationContext(), UpdateDelivery.class);
                    // NEW_TASK is required when starting from the application context. CLEAR_TASK
                    // discards the activities already in that task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // This branch never forwards to defaultHandler, so the matched crash goes no
                    // further than this handler. A dead main thread runs no screen, so the process
                    // ends and the delivery screen starts in a new one.
                    startActivity(intent);
                    if (thread == Looper.getMainLooper().getThread()) {
                        Process.killProcess(Process.myPid());
                    }
                } else {
                    // Default handler for other crashes
                    if (defaultHandler != null) {
                        // With no previous handler, other crashes are only logged.
                        defaultHandler.uncaughtException(thread, throwable);
                    }
                }
            }
        });
    }

    /**
     * Only the top-level message is checked by substring, not the cause chain. A null message
     * never matches.
     */
    private boolean isOplusSpecificError(Throwable throwable) {
        String errorMessage = throwable.getMessage();
        return errorMessage != null &&
                (errorMessage.contains("OplusCustomizeRestrictionManagerrsr") ||
                        errorMessage.contains("OplusBracketLog"));
    }
}
