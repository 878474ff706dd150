/*
 * Logs every reported throwable at error level under the tag ErrorReporter; String.valueOf turns a
 * null message into the text null.
 */
package ru.zenrenix.taxophone.core.logging;

import android.util.Log;

public class ErrorReporter {

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Throwable e) {
        Log.e("ErrorReporter", String.valueOf(e.getMessage()), e);
    }
}
