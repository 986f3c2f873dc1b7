/*
 * A search result tab that lists music results with load-more paging, built on
 * BaseSearchTabLoadMoreFragment, which calls createAdapter and createDataLoader to get its adapter
 * and presenter. The adapter is also kept in a field. updateSearchId can then pass it new search
 * ids, and onDestroyView can release its event bus subscription. A custom item decoration puts a
 * gap only above the first result.
 */
package dalsanex.ixrovik.listen.search.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.listen.book.data.SearchMusicInfo
import dalsanex.ixrovik.listen.search.controller.adapter.SearchMusicAdapter
import dalsanex.ixrovik.pro.R
import contract.LoadMorePresenter
import presenter.SearchMusicPresenter
import report.ExposureReporter

class SearchTabMusicFragment : BaseSearchTabLoadMoreFragment<SearchMusicInfo>() {
    /**
     * Set only in createAdapter and null until then, so updateSearchId and onDestroyView do
     * nothing if they run before an adapter exists.
     */
    private var musicAdapter: SearchMusicAdapter? = null

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        val dimen = resources.getDimensionPixelOffset(R.dimen.dimen_8)
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Only adapter position 0 gets a top offset of dimen_8 pixels, and every other row
                // keeps no extra spacing.
                val position = parent.getChildAdapterPosition(view)
                if (position == 0) {
                    outRect.set(0, dimen, 0, 0)
                }
            }
        }
    }

    fun isSearchResultTabSelected(): Boolean {
        // Returns false when the parent is missing or is not a SearchResultFragment; -11 is passed
        // through as given.
        return (parentFragment as? SearchResultFragment)?.isTabSelected(-11) ?: false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the base view teardown so the adapter stops receiving bus events once its
        // rows are gone.
        musicAdapter?.unregisterEventBus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ExposureReporter.getInstance().trackPage(view, getTrackId())
    }

    override fun createAdapter(keyword: String): BaseSimpleRecyclerAdapter<SearchMusicInfo> {
        val adapter = SearchMusicAdapter(this)
        musicAdapter = adapter
        // The adapter gets the keyword it highlights, the folder reference, and a fixed category
        // label.
        adapter.applySearchParams(keyword, listenFolderRef, "音乐")
        return adapter
    }

    override fun createDataLoader(): LoadMorePresenter {
        val loader = SearchMusicPresenter(context, this, searchKeyword)
        loader.setTrackInfo(getTrackId(), listenFolderRef, "声音")
        return loader
    }

    override fun updateSearchId(searchId: String) {
        musicAdapter?.setSearchId(searchId)
    }

    /**
     * Preloading is turned off for this tab, so data loading is left to the base class's other
     * paths.
     */
    override fun isPreloadEnabled(): Boolean = false

    override fun getTrackId(): String = "g12"
}
