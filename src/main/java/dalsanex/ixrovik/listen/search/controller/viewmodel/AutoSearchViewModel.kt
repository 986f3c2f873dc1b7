/*
 * Fetches the rows on an io thread and posts them to LiveData on the main thread, stamped with how
 * long the request took. Clearing the disposables before each request drops an earlier request
 * still in flight, so only the latest keyword's answer is posted.
 */
package dalsanex.ixrovik.listen.search.controller.viewmodel

import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.search.data.LiveAutoData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The auto-complete rows of the keyword last asked: each [loadAutoSearch] asks the server and
 * posts what it answered (a failed request posts no rows, with status -1).
 */
class AutoSearchViewModel : ViewModel() {

    var keyword: String? = null
        private set

    private val autoSearchData = MutableLiveData<LiveAutoData>()
    private val disposables = CompositeDisposable()

    fun getAutoSearchData(): LiveData<LiveAutoData> = autoSearchData

    fun loadAutoSearch(keyword: String?, offset: Int) {
        this.keyword = keyword
        disposables.clear()
        // Timed with the monotonic clock, so a wall-clock change during the request doesn't skew
        // requestTime.
        val start = SystemClock.elapsedRealtime()
        disposables.add(
            io.reactivex.Observable.fromCallable {
                val result = ServerInterfaceManager.getAutoSearch(keyword.orEmpty(), offset)
                (result?.data ?: LiveAutoData()).apply {
                    // With no result at all, an empty LiveAutoData is posted with status -1 and no
                    // message; otherwise the server's status and message go with its data.
                    lrStatus = result?.status ?: -1
                    lrMsg = result?.msg
                }
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { data ->
                    data.requestTime = SystemClock.elapsedRealtime() - start
                    autoSearchData.value = data
                }
        )
    }

    override fun onCleared() {
        disposables.clear()
    }
}
