/*
 * Pages through a feed channel with a refer-id cursor. It reads the bar id, channel name, publish
 * type and report index lazily from the SavedStateHandle. onResultChanged seeds the cursor from a
 * page loaded elsewhere; loadMore then fetches the next page on IO and advances the cursor. Both
 * paths call updateHasMore, which derives hasMoreLiveData from that same cursor.
 */
package dalsanex.ixrovik.listen.book.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseDisposableViewModel
import dalsanex.ixrovik.listen.book.data.CommonFeedDataResult
import dalsanex.ixrovik.listen.book.server.DislikeApi
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.isActive
import kotlinx.coroutines.Dispatchers

import dalsanex.ixrovik.pro.R

class CommonFeedChannelSubViewModel(@JvmField val savedStateHandle: SavedStateHandle?) :
    BaseDisposableViewModel() {
    private var referId: String? = null
    private val pageSize: Int = 30

    /**
     * Read once on first use; a null handle or a missing key gives 0.
     */
    private val listenBarId by lazy { savedStateHandle?.get<Long>("listen_bar_id") ?: 0L }
    private val channelName by lazy { savedStateHandle?.get<String>("channel_name") }
    private val publishType by lazy { savedStateHandle?.get<Int>("publish_type") ?: 0 }

    /** Which of the report sources the page reports its modules under. */
    val reportIndex: Int by lazy { savedStateHandle?.get<Int>("report_index") ?: 0 }

    val currentListenBarId: Long
        get() = listenBarId
    val currentChannelName: String?
        get() = channelName
    val currentPublishType: Int
        get() = publishType

    val resultLiveData = MutableLiveData<CommonFeedDataResult>()
    val hasMoreLiveData = MutableLiveData<Boolean>()

    // A refer id of "end" marks the last page
    fun updateHasMore() {
        // "end" in any case gives false; null, empty or any other value such as "abc" gives true.
        val hasMore = referId.isNullOrEmpty() || !referId.equals("end", ignoreCase = true)
        hasMoreLiveData.postValue(hasMore)
    }

    fun loadMore() {
        // Uses the same name as the coroutine started next.
        cancelWork("commonFeedSubLoadMoreData")
        doWork(Dispatchers.IO + CoroutineName("commonFeedSubLoadMoreData")) {
            val dataResult = try {
                // The cursor moves only when status is 0 and data is present, so a failed page is
                // requested again with the same cursor.
                ServerInterfaceManager.getCommonFeedData(currentListenBarId, referId, pageSize, 0).also {
                    val data = it?.data
                    if (it?.status == 0 && data != null) referId = data.referId
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            // If the coroutine was cancelled during the request, nothing is posted.
            if (!isActive) return@doWork

            // A toast is shown only when the request failed and the device is offline; other
            // failures post silently.
            if (dataResult?.status != 0 && !NetWorkUtil.isNetworkAvailable()) {
                ToastUtil.showToast(R.string.tips_net_error)
            }

            val result = dataResult?.data
            // Posts null on failure, so observers must handle a missing page.
            resultLiveData.postValue(result)
            updateHasMore()
        }
    }

    fun onResultChanged(result: CommonFeedDataResult?) {
        // A null result clears the cursor, which updateHasMore then treats as more pages
        // available.
        referId = result?.referId
        updateHasMore()
    }

    fun dislike(entityId: String, type: Int) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ToastUtil.showToast(R.string.tips_net_error)
            return
        }
        val subscribe = DislikeApi.dislike(entityId, type).subscribe()
        addDisposable(subscribe)
    }
}
