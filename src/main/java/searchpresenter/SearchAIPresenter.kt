package searchpresenter

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import contract.LoadMoreView
import mvp.ListPresenter

/**
 * The AI search tab's list presenter. The tab's answers stream from its view model, not in
 * pages: a refresh only ends the list's refresh, and there is no next page.
 */
class SearchAIPresenter(
    context: Context?,
    private var view: LoadMoreView<*>?,
    recyclerView: RecyclerView?,
) : ListPresenter {

    /** The page id, the page the search came from and the tab's name, for the tab's reports. */
    private var trackInfo: List<String?> = emptyList()

    fun setTrackInfo(trackId: String?, lastPageId: String?, tabName: String?) {
        trackInfo = listOf(trackId, lastPageId, tabName)
    }

    override fun onRefresh() {
        view?.onRefreshComplete(null, true)
    }

    override fun onLoadMore() {
    }

    override fun onDestroy() {
        view = null
    }
}
