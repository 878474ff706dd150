/*
 * Launches MainActivity under Robolectric with news items added to the TaxiApiServer and checks
 * the NewsListWrapperView it shows: row text, hiding an empty list, opening the active item,
 * tapping a row, and loading a second page on scrolling. The view's recyclerView field is read
 * directly, and idleUntil drives the main looper until the expected rows appear.
 */
package ru.zenrenix.taxophone.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.zenrenix.taxophone.MainActivity;
import ru.zenrenix.taxophone.R;
import ru.zenrenix.taxophone.StandInTest;
import ru.zenrenix.taxophone.core.news.SessionStore;
import ru.zenrenix.taxophone.core.news.model.NewsItem;

/** The news list as the launcher shows it; the first test is the README's start, printing the rows. */
public class NewsListWrapperViewTest extends StandInTest {

    private NewsListWrapperView view;

    /** The launcher, once it has shown the first page of the stand-in's news items. */
    private RecyclerView start(int newsCount) throws InterruptedException {
        // Items are added before the activity starts so its first request finds them; numbering
        // from 1 means row i shows News i+1.
        for (int i = 1; i <= newsCount; i++) {
            server.addNews("News " + i, "Content " + i);
        }
        view = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.news_list);
        // With no news the list is expected to be hidden, so the wait is for GONE rather than for
        // rows.
        idleUntil(() -> newsCount == 0 ? view.recyclerView.getVisibility() == View.GONE : view.recyclerView.getChildCount() > 0);
        return view.recyclerView;
    }

    private static NewsItem item(long id, int typeValue) {
        // The type value is the second argument, so two items can share an id and differ in type.
        return new NewsItem(id, typeValue, "2026-12-16", "News " + id, "Content " + id, false, null, null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherShowsNewsFromTheApi() throws Exception {
        RecyclerView list = start(2);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("news row " + i + ": " + text(list.getChildAt(i), R.id.news_title) + " | " + text(list.getChildAt(i), R.id.news_date));
        }
        // The second row holds the second item, so the server's order is kept.
        assertEquals("News 2", text(list.getChildAt(1), R.id.news_title));
    }

    @Test
    public void refreshShowsTheItemsAndHidesAnEmptyList() throws Exception {
        RecyclerView list = start(0);
        // Three entries give two rows, so the null is expected to be dropped, and nothing shows
        // until refresh is called.
        view.setNewsList(Arrays.asList(item(1, 1), null, item(2, 1)));
        assertEquals(View.GONE, list.getVisibility());
        view.refresh();
        idleUntil(() -> list.getChildCount() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("News 2", text(list.getChildAt(1), R.id.news_title));
        assertEquals("2026-12-16", text(list.getChildAt(1), R.id.news_date));
        // A null list empties the adapter, yet the list is expected to stay visible.
        view.setNewsList(null);
        view.refresh();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void theActiveItemOpensAndIsReported() throws Exception {
        // Stores item 2 of type 1 as the active news before the launcher starts, so a refresh can
        // match it.
        prefs.edit().putLong("active_news_id", 2).putInt("active_news_type", 1).apply();
        RecyclerView list = start(0);
        List<NewsItem> clicked = new ArrayList<>();
        view.setListener(new NewsListWrapperView.NewsListener() {
            @Override
            public void onLoadMore() { }

            @Override
            public void onNewsClick(NewsItem newsItem) {
                clicked.add(newsItem);
            }
        });
        // Same id but another type: only the item matching both id and type is expected to open
        // and be reported.
        NewsItem sameIdOnly = item(2, 5);
        NewsItem active = item(2, 1);
        // A view never attached to the window also refreshes with the active item; the clicked
        // list below is still expected to hold it only once.
        NewsListWrapperView detached = new NewsListWrapperView(view.getContext(), null);
        detached.setNewsList(List.of(active));
        detached.refresh();
        view.setNewsList(Arrays.asList(sameIdOnly, active));
        view.refresh();
        idleUntil(() -> list.getChildCount() == 2);
        assertFalse(list.getChildAt(0).isActivated());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.news_content).getVisibility());
        assertTrue(list.getChildAt(1).isActivated());
        assertEquals("Content 2", text(list.getChildAt(1), R.id.news_content));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.news_content).getVisibility());
        // The active item is expected to be marked read and passed to onNewsClick, while the
        // same-id item stays unread.
        idleUntil(() -> active.isRead());
        assertEquals(List.of(active), clicked);
        assertFalse(sameIdOnly.isRead());
    }

    @Test
    public void tappingARowOpensIt() throws Exception {
        RecyclerView list = start(2);
        // Tapping row 1 is expected to store News 2 of type 1 as the active news and open only
        // that row.
        list.getChildAt(1).performClick();
        idleUntil(() -> SessionStore.getInstance().getActiveNewsId() == 2);
        assertEquals(1, SessionStore.getInstance().getActiveNewsTypeValue());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.news_content).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.news_content).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        RecyclerView list = start(12);
        // Ten of the twelve items arrive in the first page.
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling to the last loaded row is expected to load the remaining two.
        list.smoothScrollToPosition(9);
        idleUntil(() -> list.getAdapter().getItemCount() == 12);
        // The last row has to come into view before its title can be read.
        list.scrollToPosition(11);
        idleUntil(() -> list.getChildCount() > 0 && text(list.getChildAt(list.getChildCount() - 1), R.id.news_title).equals("News 12"));
    }
}
