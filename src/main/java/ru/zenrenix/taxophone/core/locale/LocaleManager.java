/*
 * Chooses the locale used for formatting, such as prices in PaymentFormatter. It reads a language
 * tag stored in the app preferences on each call.
 */
package ru.zenrenix.taxophone.core.locale;

import java.util.Locale;

import ru.zenrenix.taxophone.core.settings.AppSettings;

public class LocaleManager {

    private static final LocaleManager INSTANCE = new LocaleManager();

    public static LocaleManager getInstance() {
        return INSTANCE;
    }

    /** The language the user chose in the app, else the device's. */
    public Locale getLocale() {
        String tag = AppSettings.preferences().getString("locale", null);
        // A stored tag such as ru-RU becomes Russian as spoken in Russia; with no tag stored, the
        // device default is used.
        return tag == null ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }
}
