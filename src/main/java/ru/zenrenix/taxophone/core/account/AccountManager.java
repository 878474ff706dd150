/*
 * Reads the account state from the app preferences. The account list and the current account are
 * Gson JSON strings that are parsed again on every call, so each call returns new objects that
 * reflect the latest stored value. The authorized flag reads false when it was never stored.
 */
package ru.zenrenix.taxophone.core.account;

import static ru.zenrenix.taxophone.core.settings.AppSettings.preferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import ru.zenrenix.taxophone.core.account.models.Account;

/** The signed-in user's accounts, as the app stores them (JSON). */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public boolean isAuthorized() {
        return preferences().getBoolean("authorized", false);
    }

    public List<Account> getAccounts() {
        // With no stored string, Gson is handed null and returns null, so callers get null rather
        // than an empty list.
        return new Gson().fromJson(preferences().getString("accounts", null), new TypeToken<List<Account>>() { }.getType());
    }

    public Account getCurrentAccount() {
        return new Gson().fromJson(preferences().getString("current_account", null), Account.class);
    }
}
