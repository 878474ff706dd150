/*
 * Reads app-wide settings from one preferences file named taxophone, reached through the static
 * context that TaxophoneApplication keeps. Every settings and storage class imports the static
 * preferences() call, so all of them share this file. The instance methods read whether a custom
 * host and port are enabled, the stored host and port text, and whether Google Pay is allowed.
 */
package ru.zenrenix.taxophone.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

import ru.zenrenix.taxophone.TaxophoneApplication;

public class AppSettings {

    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    /** The app's preferences, where every settings and storage class keeps its values. */
    public static SharedPreferences preferences() {
        // Android returns the same SharedPreferences object for a given name, so repeated calls
        // share one cache. The context must have been set by TaxophoneApplication.onCreate first,
        // or this throws NullPointerException.
        return TaxophoneApplication.AppContextHolder.getAppContext().getSharedPreferences("taxophone", Context.MODE_PRIVATE);
    }

    public boolean isCustomHostPortEnabled() {
        return preferences().getBoolean("custom_host_port_enabled", false);
    }

    public String getCustomHostPort() {
        return preferences().getString("custom_host_port", "");
    }

    public boolean isGooglePayAllowed() {
        return preferences().getBoolean("google_pay_allowed", false);
    }
}
