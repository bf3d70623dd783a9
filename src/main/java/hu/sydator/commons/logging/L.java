/*
 * Wraps android.util.Log in static methods that all end in log. That method drops the message
 * unless enabled is set, splits a trailing Throwable off the arguments, formats the rest, appends
 * the stack trace and prints at the chosen priority. Because enabled starts false, setEnabled must
 * run before anything is printed.
 */
package hu.sydator.commons.logging;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Debug-only logging. Silent until {@link #setEnabled(Context)} finds the application debuggable.
 * Messages with arguments are formatted with String.format; a Throwable as the last argument is
 * logged as the cause instead.
 */
public class L {

    private static final String DEFAULT_TAG = "L";

    /**
     * Volatile, so a change made on one thread is seen by threads that log.
     */
    private static volatile boolean enabled;

    private L() {
    }

    /**
     * Enables logging only when the application is debuggable.
     */
    public static void setEnabled(Context context) {
        enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String tag, String msg) {
        // With an empty array the message skips String.format, so a "%" in it is printed as is.
        d(tag, msg, new Object[0]);
    }

    public static void d(String tag, String msg, Object... args) {
        log(Log.DEBUG, tag, msg, args);
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, new Object[0]);
    }

    public static void i(String tag, String msg, Object... args) {
        log(Log.INFO, tag, msg, args);
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void w(Throwable throwable) {
        // The throwable is the only argument, so it becomes the cause; the output is its toString
        // followed by its stack trace.
        log(Log.WARN, DEFAULT_TAG, String.valueOf(throwable), throwable);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    private static void log(int priority, String tag, String msg, Object... args) {
        if (!enabled) {
            return;
        }
        Throwable throwable = null;
        int count = args.length;
        // For example, ("id %s", "x", ex) gives count 1 and "id x" followed by the stack trace of
        // ex.
        if (count > 0 && args[count - 1] instanceof Throwable) {
            throwable = (Throwable) args[--count];
        }
        if (count > 0) {
            Object[] formatArgs = new Object[count];
            System.arraycopy(args, 0, formatArgs, 0, count);
            msg = String.format(msg, formatArgs);
        }
        if (throwable != null) {
            msg = msg + '\n' + Log.getStackTraceString(throwable);
        }
        // String.valueOf prints a null message as "null".
        Log.println(priority, tag, String.valueOf(msg));
    }
}
