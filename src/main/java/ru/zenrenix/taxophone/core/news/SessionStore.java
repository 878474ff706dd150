package ru.zenrenix.taxophone.core.news;

import android.content.SharedPreferences;

import ru.zenrenix.taxophone.core.news.model.NewsItem;
import ru.zenrenix.taxophone.core.settings.AppSettings;

/** The news item that the user opened last: its id and type. */
public class SessionStore {

    private static final SessionStore INSTANCE = new SessionStore();

    public static SessionStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AppSettings.getPreferences();
    }

    public long getActiveNewsId() {
        return prefs().getLong("active_news_id", -1);
    }

    public int getActiveNewsTypeValue() {
        return prefs().getInt("active_news_type", -1);
    }

    public void setActiveNews(NewsItem newsItem) {
        prefs().edit().putLong("active_news_id", newsItem.getId()).putInt("active_news_type", newsItem.getTypeValue()).apply();
    }
}
