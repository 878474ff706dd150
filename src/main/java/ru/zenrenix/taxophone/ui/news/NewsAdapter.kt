/*
 * Binds a list of NewsItemViewModel to rows inflated from item_news, copying title, date and
 * content, and using the opened flag for the content's visibility and the active flag for the
 * row's activated state. A tap marks the bound item opened, asks the list to rebind that row, then
 * hands the row's position and the item to the Listener, if one was set.
 */
package ru.zenrenix.taxophone.ui.news

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.zenrenix.taxophone.R
import ru.zenrenix.taxophone.core.news.model.NewsItem

/** One row a news item: title and date, and the content once the item is opened. A tap opens it. */
class NewsAdapter(private val context: Context) : RecyclerView.Adapter<NewsAdapter.ViewHolder>() {
    private var items: List<NewsItemViewModel?> = emptyList()
    private var listener: Listener? = null

    /**
     * Only swaps the list; no notify call is made here, so rows already on screen stay as they are
     * until the adapter is told of the change.
     */
    fun setItems(items: List<NewsItemViewModel?>) {
        this.items = items
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null entry still counts in getItemCount, but its row is not bound.
        val item = items[position] ?: return
        holder.title.text = item.title
        holder.date.text = item.creationDate
        holder.content.text = item.content
        holder.content.visibility = if (item.isOpened) View.VISIBLE else View.GONE
        holder.itemView.isActivated = item.isActive
        holder.itemView.setOnClickListener {
            item.setOpened(true)
            // The position is read at tap time rather than at bind time, since a row can move
            // between the two.
            notifyItemChanged(holder.adapterPosition)
            // The listener gets the same view-model as a NewsItem, with the position read after
            // the rebind was posted.
            listener?.scheduleScrollToItem(holder.adapterPosition, item)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * requireViewById throws if item_news lacks the id, so a missing view fails when the
         * holder is created rather than on bind.
         */
        val title: TextView = view.requireViewById(R.id.news_title)
        val date: TextView = view.requireViewById(R.id.news_date)
        val content: TextView = view.requireViewById(R.id.news_content)
    }

    interface Listener {
        fun scheduleScrollToItem(position: Int, newsItem: NewsItem)
    }
}
