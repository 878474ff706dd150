/*
 * Adds two flags to a NewsItem for the list: opened, taken by the constructor, and active, which
 * starts false. NewsAdapter reads both when binding, and its tap handler sets opened.
 */
package ru.zenrenix.taxophone.ui.news;

import ru.zenrenix.taxophone.core.news.model.NewsItem;

/** A news item as the list shows it: opened items show their content, the active one is the one last opened. */
public class NewsItemViewModel extends NewsItem {

    private boolean opened;
    private boolean active;

    public NewsItemViewModel(long id, int typeValue, String creationDate, String title, String content, boolean hasMore, String symbolImageUrl, boolean opened, String message) {
        super(id, typeValue, creationDate, title, content, hasMore, symbolImageUrl, message);
        // opened sits between symbolImageUrl and message in the argument list, but only message
        // goes on to the parent, in its last place.
        this.opened = opened;
    }

    public boolean isOpened() { return opened; }
    public void setOpened(boolean opened) { this.opened = opened; }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
}
