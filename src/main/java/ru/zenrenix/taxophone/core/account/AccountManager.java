package ru.zenrenix.taxophone.core.account;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import ru.zenrenix.taxophone.core.account.models.Account;
import ru.zenrenix.taxophone.core.settings.AppSettings;

/** The signed-in user's accounts, as the app stores them (JSON). */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AppSettings.getPreferences();
    }

    public boolean isAuthorized() {
        return prefs().getBoolean("authorized", false);
    }

    public List<Account> getAccounts() {
        return new Gson().fromJson(prefs().getString("accounts", null), new TypeToken<List<Account>>() { }.getType());
    }

    public Account getCurrentAccount() {
        return new Gson().fromJson(prefs().getString("current_account", null), Account.class);
    }
}
