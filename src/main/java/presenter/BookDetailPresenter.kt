package presenter

import android.content.Context
import cache.ResourceDataCache
import dalsanex.ixrovik.listen.book.data.BookDetailPageModel
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import detail.ResourceDetailView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads the detail page of book [bookId] (entity type 1) for [view]: the detail page request
 * with its price, kept in ResourceDataCache as the detail page's copy; when the request fails the
 * kept copy is shown, and with neither the view is handed null.
 */
class BookDetailPresenter(
    @Suppress("UNUSED_PARAMETER") context: Context?,
    private val view: ResourceDetailView<BookDetailPageModel>,
    private val bookId: Long
) : mvp.ResourceDetailPresenter<mvp.ResourceDetailView<BookDetailPageModel>> {

    private val disposables = CompositeDisposable()

    override fun loadData(mode: Int) {
        disposables.add(
            Observable.fromCallable { listOfNotNull(load(mode)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view.onDataLoaded(it.firstOrNull()) }, { view.onDataLoaded(null) })
        )
    }

    private fun load(mode: Int): BookDetailPageModel? {
        val result = runCatching { ServerInterfaceManager.getResourceDetailPage(mode, bookId, ENTITY_TYPE_BOOK, 0L, 1) }.getOrNull()
        val fresh = result?.data?.takeIf { result.status == 0 && it.detail != null }
        if (fresh != null) ResourceDataCache.save(ENTITY_TYPE_BOOK, bookId, fresh)
        val model = fresh ?: ResourceDataCache.load(ENTITY_TYPE_BOOK, bookId) ?: return null
        return BookDetailPageModel().apply { bookDetail = model.detail }
    }

    override fun onDestroy() {
        disposables.dispose()
    }

    private companion object {
        const val ENTITY_TYPE_BOOK = 1
    }
}
