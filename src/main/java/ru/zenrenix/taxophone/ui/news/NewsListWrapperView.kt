/*
 * Shows a list of news items in a RecyclerView and reports item clicks and load-more requests to a
 * NewsListener. Callers store the list with setNewsList and then call refresh, which builds a new
 * adapter from view models. The item whose id and type match those stored in SessionStore is
 * marked active and opened. After a 250 ms delay that item is marked read, reported to the
 * listener and scrolled to. Stopping at the bottom of the list asks the listener for more when the
 * first item says more exist.
 */
package ru.zenrenix.taxophone.ui.news

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import butterknife.BindView
import butterknife.ButterKnife
import ru.zenrenix.taxophone.R
import ru.zenrenix.taxophone.core.news.SessionStore
import ru.zenrenix.taxophone.core.news.model.NewsItem
import ru.zenrenix.taxophone.view.adapters.CustomLayoutManager2
import ru.zenrenix.taxophone.view.view.base.BaseView

class NewsListWrapperView(context: Context, attrs: AttributeSet?) : BaseView(context, attrs),
    NewsAdapter.Listener {
    /**
     * A null list is treated differently from an empty one. Empty hides the RecyclerView, while
     * null shows it with an adapter holding no items.
     */
    private var newsItems: List<NewsItem?>? = null

    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView

    var listener: NewsListener? = null

    companion object {

        /**
         * Lives in the companion and receives the view explicitly. It marks the NewsItem itself as
         * read, not its view model, before notifying the listener.
         */
        private fun scrollToItemAfterDelay(newsItem: NewsItem, newsListWrapperView: NewsListWrapperView, adapterPosition: Int) {
            newsItem.setRead(true)
            if (newsListWrapperView.listener != null) {
                newsListWrapperView.listener!!.onNewsClick(newsItem)
            }
            val layoutManager = newsListWrapperView.recyclerView.layoutManager
            if (layoutManager != null) {
                layoutManager.smoothScrollToPosition(newsListWrapperView.recyclerView, RecyclerView.State(), adapterPosition)
            }
        }
    }

    private fun buildNewsViews(newsItems: List<NewsItem?>?): List<NewsItemViewModel?> {
        val oldActiveId = SessionStore.getInstance().getActiveNewsId()
        val oldActiveItemTypeValue = SessionStore.getInstance().getActiveNewsTypeValue()
        val newsItemViewModels = mutableListOf<NewsItemViewModel?>()

        if (newsItems != null && !newsItems.isEmpty()) {
            // position among the non-null items, i.e. in the resulting list
            var adapterPosition = -1
            for (newsItem in newsItems) {
                if (newsItem != null) {
                    val newsItemViewModel = NewsItemViewModel(
                        newsItem.getId(),
                        newsItem.getTypeValue(),
                        newsItem.getCreationDate(),
                        newsItem.title,
                        newsItem.getContent(),
                        newsItem.hasMore(),
                        newsItem.getSymbolImageUrl() ?: "",
                        false,
                        newsItem.message
                    )
                    newsItemViewModel.setRead(newsItem.isRead())

                    val isActive = newsItemViewModel.getId() == oldActiveId && newsItemViewModel.getTypeValue() == oldActiveItemTypeValue
                    // Incremented before use, so the first non-null item gets position 0. For
                    // [null, A, B] with B active, the scroll targets position 1.
                    adapterPosition++
                    newsItemViewModel.setActive(isActive)

                    newsItemViewModels.add(newsItemViewModel)
                    // Every item that matches the stored id and type is opened and schedules its
                    // own scroll.
                    if (isActive) {
                        newsItemViewModel.setOpened(true)
                        scheduleScrollToItem(adapterPosition, newsItem)
                    }
                }
            }
        }

        return newsItemViewModels
    }

    /**
     * Binding must come after inflation and before setupRecyclerView. Otherwise the lateinit
     * recyclerView would be read unassigned and throw.
     */
    private fun initViews() {
        addView(LayoutInflater.from(context).inflate(R.layout.layout_news_list_wrapper, this, false))
        ButterKnife.bind(this)
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val items = newsItems

                when {
                    // Fires only once scrolling has stopped and the list cannot move further down.
                    // Nothing happens before setNewsList has stored a list.
                    !recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE && items != null -> {
                        when {
                            // The load-more decision reads hasMore from the first item, not the
                            // last one.
                            items.isNotEmpty() && items[0]?.hasMore() == true -> {
                                listener?.onLoadMore()
                            }
                        }
                    }
                }
            }
        })
    }

    private fun updateRecyclerView() {
        when {
            newsItems?.isEmpty() == true -> {
                recyclerView.visibility = View.GONE
            }

            else -> {
                recyclerView.visibility = View.VISIBLE

                // Items are set before the adapter is attached, and a fresh adapter replaces the
                // old one on every refresh.
                val adapter = NewsAdapter(getContext()).apply {
                    setItems(buildNewsViews(newsItems))
                    notifyDataSetChanged()
                    setListener(this@NewsListWrapperView)
                }
                (recyclerView.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
                (recyclerView.itemAnimator as SimpleItemAnimator).setMoveDuration(250)

                recyclerView.layoutManager = CustomLayoutManager2(recyclerView.getContext())
                recyclerView.adapter = adapter
            }
        }
    }

    override fun scheduleScrollToItem(position: Int, newsItem: NewsItem) {
        // Posting with a delay lets the scroll run after updateRecyclerView has attached the
        // adapter and layout manager. buildNewsViews calls this before that attachment happens.
        recyclerView.postDelayed({ scrollToItemAfterDelay(newsItem, this, position) }, 250)
    }

    override fun refresh() {
        updateRecyclerView()
    }

    /**
     * Only stores the list. The display changes on the next refresh call.
     */
    fun setNewsList(newsList: List<NewsItem?>?) {
        newsItems = newsList
    }

    interface NewsListener {
        fun onLoadMore()

        fun onNewsClick(newsItem: NewsItem?)
    }

    init {
        initViews()
    }
}
