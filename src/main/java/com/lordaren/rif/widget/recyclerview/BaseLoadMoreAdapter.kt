/*
 * Shows a subclass's data rows followed by one footer row, whose look follows `refreshType`. All
 * data sits in one private list. `getItemCount` and `getItemViewType` add the footer as the last
 * position, but only while that list is non-empty. `onCreateViewHolder` and `onBindViewHolder`
 * send the footer to `BottomHolder` and every other row to the abstract create and bind methods.
 * The list-changing methods each notify the `RecyclerView` of the rows they touch.
 */
package com.lordaren.rif.widget.recyclerview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.widget.R

/**
 * LoadMoreRecycler Adapter Base
 */
abstract class BaseLoadMoreAdapter<T>(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Open for a subclass that keeps its own; the initializers below read the constructor's.
    protected open val context: Context = context

    /**
     * Footer holder; each view is looked up on first access and then kept by the lazy delegate.
     */
    class BottomHolder(view: View) : RecyclerView.ViewHolder(view) {

        val loadingBar: ProgressBar by lazy {
            view.findViewById(R.id.rif_widget_refresh_bottom_loading)
        }

        val msgText: TextView by lazy {
            view.findViewById(R.id.rif_widget_refresh_bottom_msg)
        }
    }

    private val resultList by lazy {
        ArrayList<T>()
    }

    /**
     * Footer state, one of the companion's footer constants. Setting it re-binds only the footer
     * row: with 3 items `itemCount` is 4, so `notifyItemChanged(3)` is called. With no items the
     * position is -1 and nothing is notified.
     */
    var refreshType: Int = AUTO_REFRESH
        set(value) {
            field = value

            val position = itemCount - 1
            if (position >= 0 && getItemViewType(position) == TYPE_BOTTOM_VIEW) {
                notifyItemChanged(position)
            }
        }

    /**
     * Read from resources once, during construction.
     */
    private var noMoreText: String = context.getString(R.string.rif_widget_recycler_view_load_more_no_more_page)

    /**
     * Returns the backing list itself, so changes made through it reach no notify call.
     */
    val items: ArrayList<T> get() = resultList
    val dataCount: Int get() = resultList.size

    /**
     * Returns null for any position outside the data, the footer position included.
     */
    fun getItem(position: Int): T? {
        return if (position in 0 until dataCount) {
            resultList[position]
        } else {
            null
        }
    }

    /**
     * A footer row exists only when there is data: 0 items give 0 rows, 3 items give 4 rows.
     */
    override fun getItemCount(): Int {
        if (resultList.isEmpty()) {
            return 0
        }
        return dataCount + 1
    }

    /**
     * The last row is always the footer; every earlier position equals the data list index.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) {
            TYPE_BOTTOM_VIEW
        } else {
            // data view type
            getDataViewType(position)
        }
    }

    abstract fun createDataViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    abstract fun bindDataViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    /**
     * A subclass must not return `TYPE_BOTTOM_VIEW` (-1), or `onCreateViewHolder` would build a
     * footer for that row.
     */
    protected open fun getDataViewType(position: Int) = VIEW_TYPE_DEFAULT

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_BOTTOM_VIEW) {
            val view = LayoutInflater.from(context).inflate(R.layout.rif_widget_item_recycler_view_refresh_bottom, parent, false)
            return BottomHolder(view)
        }
        return createDataViewHolder(parent, viewType)
    }

    /**
     * A footer is bound from `refreshType`; any value not in the `when` leaves its views as they
     * were.
     */
    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BottomHolder) {
            when (refreshType) {
                NO_MORE_DATA -> {
                    holder.loadingBar.visibility = View.GONE
                    holder.msgText.visibility = View.VISIBLE
                    holder.msgText.text = noMoreText
                }
                AUTO_REFRESH -> {
                    holder.msgText.visibility = View.GONE
                    holder.loadingBar.visibility = View.VISIBLE
                }
                LOAD_ERROR -> {
                    holder.loadingBar.visibility = View.GONE
                    holder.msgText.visibility = View.VISIBLE
                    holder.msgText.setText(R.string.rif_widget_recycler_view_load_more_load_state_error)
                }
            }
        } else {
            bindDataViewHolder(holder, position)
        }

        // Every bind, footer included, is reported to `EventCollector` with its position and item
        // id.
        EventCollector.getInstance().onRecyclerBindViewHolder(
            holder, position,
            getItemId(position)
        )
    }

    /**
     * clear all
     */
    fun clear() {
        resultList.clear()
        notifyDataSetChanged()
    }

    /**
     * An empty list is ignored. Filling an empty adapter also brings in the footer, so the range
     * grows by one: adding 5 to 0 items inserts 6 rows at 0, while adding 5 to 3 items inserts 5
     * rows at 3.
     */
    fun addItems(list: List<T>) {
        if (list.isEmpty()) {
            return
        }
        val lastSize = dataCount
        resultList.addAll(list)
        notifyItemRangeInserted(lastSize, if (lastSize == 0) list.size + 1 else list.size)
    }

    /**
     * `indexOf` compares with `equals`, and only the first match is refreshed; returns false when
     * the item is absent.
     */
    fun update(item: T): Boolean {
        val index = resultList.indexOf(item)
        if (index >= 0) {
            notifyItemChanged(index)
            return true
        }
        return false
    }

    /**
     * Adds to the end without clearing first, then redraws everything.
     */
    fun update(list: List<T>) {
        appendItems(list)
        notifyDataSetChanged()
    }

    private fun appendItems(list: List<T>) {
        resultList.addAll(list)
    }

    companion object {
        const val TYPE_BOTTOM_VIEW = -1
        const val VIEW_TYPE_DEFAULT = 0

        // footer states
        const val AUTO_REFRESH = 0
        const val NO_MORE_DATA = 1
        const val LOAD_ERROR = 2
    }
}
