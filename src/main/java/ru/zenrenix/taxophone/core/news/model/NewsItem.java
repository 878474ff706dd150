/*
 * A single news entry as the server's JSON or the constructor gives it. All fields except read are
 * fixed at creation; read is local state that starts false and changes only through setRead. getId
 * and getTypeValue are the two values that SessionStore persists for the tapped item.
 */
package ru.zenrenix.taxophone.core.news.model;

public class NewsItem {

    private long id;
    private int typeValue;
    private String creationDate;
    private String title;
    private String content;
    private boolean hasMore;
    private String symbolImageUrl;
    private String message;
    /**
     * The constructor does not set this field, so it starts false.
     */
    private boolean read;

    public NewsItem(long id, int typeValue, String creationDate, String title, String content, boolean hasMore, String symbolImageUrl, String message) {
        this.id = id;
        this.typeValue = typeValue;
        this.creationDate = creationDate;
        this.title = title;
        this.content = content;
        this.hasMore = hasMore;
        this.symbolImageUrl = symbolImageUrl;
        this.message = message;
    }

    public long getId() { return id; }
    public int getTypeValue() { return typeValue; }
    public String getCreationDate() { return creationDate; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getSymbolImageUrl() { return symbolImageUrl; }
    public String getMessage() { return message; }

    /** True when the server has news beyond the page that this item came in. */
    public boolean hasMore() { return hasMore; }

    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
}
