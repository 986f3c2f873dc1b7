package dalsanex.ixrovik.listen.search.controller.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter

/**
 * A paged list of one search result tab, made for the searched keyword ([getSearchKey]): the
 * subclass makes and binds the rows of each item type.
 */
abstract class BaseSearchFilterAdapter<T>(hasLoadMoreFunction: Boolean) : BaseSimpleRecyclerAdapter<T>(hasLoadMoreFunction) {

    private var searchKey: String? = null

    fun getSearchKey(): String? = searchKey

    fun setSearchKey(searchKey: String?) {
        this.searchKey = searchKey
    }

    /** An item of [localItemType] that the list itself holds, not one the server sent. */
    abstract fun createItemInfo(localItemType: Int): T

    abstract fun onCreateItemViewHolder(parent: ViewGroup, itemType: Int): RecyclerView.ViewHolder

    abstract fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int)

    open fun getItemType(position: Int): Int = 0

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        onCreateItemViewHolder(parent, viewType)

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        bindItemViewHolder(holder, position)

    override fun getContentItemViewType(position: Int): Int = getItemType(position)
}
