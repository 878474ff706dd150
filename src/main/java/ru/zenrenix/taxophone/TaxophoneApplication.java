/*
 * Stores the Application in a static holder at startup so that code without a Context, such as
 * AppSettings, can reach one; getAppContext returns null until onCreate has run.
 */
package ru.zenrenix.taxophone;

import android.app.Application;
import android.content.Context;

public class TaxophoneApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.appContext = this;
    }

    public static final class AppContextHolder {

        private static Context appContext;

        private AppContextHolder() { }

        public static Context getAppContext() {
            return appContext;
        }
    }
}
