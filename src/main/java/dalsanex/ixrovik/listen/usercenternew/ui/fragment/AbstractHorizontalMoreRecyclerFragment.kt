package dalsanex.ixrovik.listen.usercenternew.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.commonlib.HorizontalBaseRecyclerAdapter
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.pro.R

/**
 * Base of the mine page card's tabs (history, collect, download, follow): one horizontal list
 * ([R.id.recycler_view] in the subclass's layout) with an empty view ([R.id.tv_empty]) in its
 * place when there is nothing to show. The subclass gives the layout, the adapter and the item
 * spacing, and loads its data once the view is made. The tabs were written under several names
 * for the same steps (load, show, empty, more click); each name leads to the same step here.
 */
abstract class AbstractHorizontalMoreRecyclerFragment<T> : BaseFragment() {

    private var recyclerView: RecyclerView? = null
    private var emptyView: TextView? = null
    private var adapter: HorizontalBaseRecyclerAdapter<T>? = null
    private var resumedOnce = false

    abstract fun getLayoutId(): Int

    abstract fun createAdapter(): HorizontalBaseRecyclerAdapter<T>

    abstract fun createItemDecoration(): RecyclerView.ItemDecoration

    /** Loads the list when the view is made. */
    open fun loadData() {}

    open fun initData() {}

    open fun observeData() {}

    /** Loads the list again when the tab comes back. */
    open fun reloadData() {}

    open fun onLazyLoad() {}

    /** Whether a lazy load is due: the list is in the user's sight. */
    fun needLoadData(): Boolean = isShowing()

    /** The list's end "more" item was clicked. */
    open fun onMoreClick(view: View) {}

    open fun onMoreButtonClick(view: View) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(getLayoutId(), container, false)
        val listAdapter = createAdapter().also { adapter = it }
        listAdapter.setMoreClickListener {
            onMoreClick(it)
            onMoreButtonClick(it)
        }
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(createItemDecoration())
            this.adapter = listAdapter
        }
        emptyView = view.findViewById(R.id.tv_empty)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData()
        initData()
        observeData()
    }

    override fun onResume() {
        super.onResume()
        if (resumedOnce) {
            reloadData()
            onLazyLoad()
        }
        resumedOnce = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView = null
        emptyView = null
        resumedOnce = false
    }

    fun isInitialized(): Boolean = recyclerView != null

    fun isViewInitialized(): Boolean = isInitialized()

    /** Whether the tab's list is in the user's sight now. */
    fun isShowing(): Boolean = isInitialized() && isResumed && isVisible

    fun getRecyclerView(): RecyclerView = recyclerView!!

    fun getMoreRecyclerView(): RecyclerView = getRecyclerView()

    fun getAdapter(): HorizontalBaseRecyclerAdapter<T> = adapter!!

    fun getRecyclerAdapter(): HorizontalBaseRecyclerAdapter<T> = getAdapter()

    fun getMoreAdapter(): HorizontalBaseRecyclerAdapter<T> = getAdapter()

    fun getEmptyView(): View = emptyView!!

    /** Shows [list] in place of the empty view. */
    fun setData(list: List<T>) {
        emptyView?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
        adapter?.setDataList(list)
    }

    fun showData(list: List<T>) = setData(list)

    fun setDataList(list: List<T>) = setData(list)

    /** Shows [message] in place of the list. */
    fun showEmptyView(message: String) {
        adapter?.setDataList(emptyList())
        recyclerView?.visibility = View.GONE
        emptyView?.apply {
            text = message
            visibility = View.VISIBLE
        }
    }

    fun onError(message: String) = showEmptyView(message)
}
