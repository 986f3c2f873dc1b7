package presenter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import contract.RecentListenView
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.usercenter.data.SyncRecentListen
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Reads the listen history for the mine page's history tab: the latest [MAX_COUNT] entries kept
 * on the device, the latest first, handed to [view] on the main thread. A load started while
 * another runs replaces it. The list scrolls back to its start on a refresh.
 */
class MinePageHistoryPresenter(
    @Suppress("UNUSED_PARAMETER") context: Context?,
    private val view: RecentListenView,
    private val recyclerView: RecyclerView?
) {
    private var loading: Disposable? = null

    /** Loads the history; [scrollToStart] brings the list back to its first entry once shown. */
    fun loadRecentListen(@Suppress("UNUSED_PARAMETER") showLoading: Boolean, scrollToStart: Boolean) {
        loading?.dispose()
        loading = Observable.fromCallable<List<SyncRecentListen>> { ListenRecordManager.getInstance().getRecentListens(MAX_COUNT) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                view.onDataLoaded(list)
                if (scrollToStart) recyclerView?.scrollToPosition(0)
            }, { view.onDataLoaded(null) })
    }

    companion object {
        const val MAX_COUNT = 10
    }
}
