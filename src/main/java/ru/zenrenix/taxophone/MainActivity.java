/*
 * Shows news fetched from the server page by page and grows the list each time the view asks for
 * more. onCreate makes this activity the list view's listener and starts the first load. Each load
 * runs the blocking ApiClient call on the io scheduler, then switches to the UI thread to append
 * the page and refresh the view. onLoadMore starts the next load, a tapped item is recorded in
 * SessionStore, and any failure goes to ErrorReporter.
 */
package ru.zenrenix.taxophone;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.zenrenix.taxophone.api.zenrenix.ApiClient;
import ru.zenrenix.taxophone.api.zenrenix.helpers.TaxophoneApiParamsKeeper;
import ru.zenrenix.taxophone.core.logging.ErrorReporter;
import ru.zenrenix.taxophone.core.news.SessionStore;
import ru.zenrenix.taxophone.core.news.model.NewsItem;
import ru.zenrenix.taxophone.ui.news.NewsListWrapperView;

/** The launcher: the news list, loaded from the API a page at a time. */
public class MainActivity extends Activity implements NewsListWrapperView.NewsListener {

    /**
     * Every item received so far; its size is the offset that the next request sends.
     */
    private final List<NewsItem> news = new ArrayList<>();
    private NewsListWrapperView newsListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        newsListView = findViewById(R.id.news_list);
        newsListView.setListener(this);
        loadNews();
    }

    private void loadNews() {
        // With 30 items already held, this asks the server for the items from offset 30 on.
        Map<String, Integer> page = Map.of("offset", news.size());
        Single.fromCallable(() -> ApiClient.<List<NewsItem>>post(TaxophoneApiParamsKeeper.getNewsRequest(), page, new TypeToken<List<NewsItem>>() { }.getType()))
                .subscribeOn(Schedulers.io())
                .subscribe(items -> runOnUiThread(() -> showNews(items)), ErrorReporter.getInstance()::report);
    }

    private void showNews(List<NewsItem> items) {
        news.addAll(items);
        // The view gets the whole list held so far, not just the new page.
        newsListView.setNewsList(news);
        newsListView.refresh();
    }

    @Override
    public void onLoadMore() {
        loadNews();
    }

    @Override
    public void onNewsClick(NewsItem newsItem) {
        SessionStore.getInstance().setActiveNews(newsItem);
    }
}
