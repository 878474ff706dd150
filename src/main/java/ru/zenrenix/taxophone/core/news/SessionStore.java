/*
 * Persists the tapped news item as two preference values that MainActivity writes on each click.
 * The two values are readable later without the item itself.
 */
package ru.zenrenix.taxophone.core.news;

import static ru.zenrenix.taxophone.core.settings.AppSettings.preferences;

import ru.zenrenix.taxophone.core.news.model.NewsItem;

/** The news item that the user opened last: its id and type. */
public class SessionStore {

    private static final SessionStore INSTANCE = new SessionStore();

    public static SessionStore getInstance() {
        return INSTANCE;
    }

    public long getActiveNewsId() {
        // -1 means no item has been stored.
        return preferences().getLong("active_news_id", -1);
    }

    public int getActiveNewsTypeValue() {
        return preferences().getInt("active_news_type", -1);
    }

    public void setActiveNews(NewsItem newsItem) {
        // Both values go through one editor so they are applied together; apply updates memory at
        // once and writes to disk later.
        preferences().edit().putLong("active_news_id", newsItem.getId()).putInt("active_news_type", newsItem.getTypeValue()).apply();
    }
}
