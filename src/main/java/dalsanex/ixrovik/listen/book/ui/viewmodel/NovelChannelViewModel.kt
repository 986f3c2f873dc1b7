/*
 * Loads one novel channel page and switches it between loading, empty, error and content states.
 * Channel arguments are read lazily from the SavedStateHandle and fall back to fixed defaults.
 * loadData fetches channel data on the IO dispatcher, and text links as well except on page 6,
 * then posts either the merged result or an error. Group and type choices made beforehand through
 * selectGroup and lastSelectType, plus the stored referId, feed the next request.
 */
package dalsanex.ixrovik.listen.book.ui.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseUIStateViewModel
import dalsanex.ixrovik.listen.book.CustomerException
import dalsanex.ixrovik.listen.book.data.ChannelGroup
import dalsanex.ixrovik.listen.book.data.NovelDataResult
import dalsanex.ixrovik.listen.book.data.TextLinkResp
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import preference.SpHelper
import uistate.EmptyStateConfig
import uistate.ErrorStateConfig
import uistate.LoadingStateConfig
import uistate.NetErrorStateConfig
import uistate.StateLayout

class NovelChannelViewModel(private val savedStateHandle: SavedStateHandle?) : BaseUIStateViewModel() {
    private val tag = "NovelChannelViewModel"

    // 频道页需要的参数
    private val listenBarTabId by lazy {
        savedStateHandle?.get<Long>("listen_bar_tab_id") ?: 0L
    }
    private val listenBarTabName by lazy {
        savedStateHandle?.get<String>("listen_bar_tab_name")
    }
    private val channelPage by lazy {
        // Defaults to page 5; page 6 changes what loadData requests.
        savedStateHandle?.get<Int>("channel_page") ?: 5
    }
    private val publishType by lazy {
        savedStateHandle?.get<Int>("publish_type") ?: 0
    }

    fun getTabNameForRequest(): String? = listenBarTabName

    /** The channel's id: the listen bar its sub-channels load under, and its pages' refresh key. */
    fun getReferId(): Long = listenBarTabId

    fun getChannelPageForRequest(): Int = channelPage

    /**
     * Sent with every channel request; it starts null and is rewritten after each successful load.
     */
    private var referId: String? = null
    private val novelDataLiveData = MutableLiveData<NovelDataResult>()
    val errorLiveData = MutableLiveData<Throwable>()

    /**
     * -1 until a group is chosen; an out-of-range index in selectGroup puts it back to -1, while
     * setting lastSelectType resets it to 0.
     */
    private var selectedGroupId: Long = -1L
    /**
     * Persisted in SpHelper, so the chosen type outlives this view model.
     */
    var lastSelectType: String? = SpHelper.getString("last_select_type", "")
        set(value) {
            field = value
            SpHelper.putString("last_select_type", value ?: "")
            selectedGroupId = 0L
        }

    fun getPublishTypeForRequest() = publishType

    fun getListenBarTabIdForRequest() = listenBarTabId

    fun getNovelDataLiveData() = novelDataLiveData


    /**
     * Offline always shows net_error whatever isEmpty is; online, isEmpty picks the empty state
     * over a data-error toast.
     */
    fun showEmptyOrError(isEmpty: Boolean) {
        if (NetWorkUtil.isNetworkConnected()) {
            if (isEmpty) showState("empty")
            else ToastUtil.showToast(R.string.tips_data_error)
        } else showState("net_error")
    }


    fun loadData(isPull: Boolean, isTypeChange: Boolean = false) {
        if (!isPull) {
            showState("loading")
        }
        // Cancelling first lets only the latest request publish, so a slow older response cannot
        // overwrite a newer one.
        cancelWork("novelRefreshData")
        doWork(Dispatchers.IO + CoroutineName("novelRefreshData")) {
            var result: DataResult<NovelDataResult>? = null
            var linkResult: DataResult<TextLinkResp>? = null
            var error: Exception? = null
            try {
                result = ServerInterfaceManager.requestNovelChannelData(getListenBarTabIdForRequest(), selectedGroupId, lastSelectType, channelPage, 0, referId, 272)
                // Page 6 strips module and channel groups and never requests text links, so
                // textLinks stays null there.
                if (isChannelPageSix()) {
                    result.data?.moduleGroup = null
                    result.data?.channelGroup = null
                } else {
                    linkResult = ServerInterfaceManager.requestTextLinks(135, getListenBarTabIdForRequest())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                error = e
            }
            // A job cancelled by a newer loadData stops here without posting anything.
            if (!isActive) return@doWork
            // Status 0 is the only success; a null result after an exception, or any other status,
            // takes the error branch.
            if (result?.status == 0) {
                result.data!!.apply {
                    // The referId in scope here is kept for the next requestNovelChannelData call.
                    this@NovelChannelViewModel.referId = referId
                    textLinks = linkResult?.data?.textLinks
                    pull = isPull
                    typeChange = isTypeChange
                    getNovelDataLiveData().postValue(this)
                    showContent()
                }
            } else {
                errorLiveData.postValue(buildError(result, error))
                // Always passes true, so a connected device shows the empty state here, never the
                // toast.
                showEmptyOrError(true)
            }
        }

    }

    /**
     * Prefers the server status and message; for example, status 3 with a null msg gives
     * CustomerException(3, ""). With no result it returns the caught exception, or
     * CustomerException(-1, "") if there was none.
     */
    private fun buildError(result: DataResult<*>?, e: Throwable?): Throwable {
        return result?.run {
            CustomerException(status, msg ?: "")
        } ?: run {
            e ?: CustomerException(-1, "")
        }
    }

    fun selectGroup(categoryList: List<ChannelGroup>, index: Int) {
        selectedGroupId = -1
        categoryList.getOrNull(index)?.run {
            selectedGroupId = id
        }
    }

    /**
     * Goes through loadData(false), so the loading state appears; offline only a toast shows and
     * the current state stays.
     */
    fun retryRefresh() {
        if (NetWorkUtil.isNetworkConnected()) {
            loadData(false)
        } else {
            ToastUtil.showToast(R.string.tips_net_error)
        }
    }


    /**
     * Keys must match the names given to showState; each retry state wraps retryRefresh between
     * the click-reporting calls.
     */
    override fun createStateLayout(context: Context, action: (() -> Unit)?): StateLayout {
        return StateLayout.Builder()
            .addState("net_error", NetErrorStateConfig { view ->
                EventCollector.getInstance().onViewClickedBefore(view)
                retryRefresh()
                EventCollector.getInstance().onViewClicked(view)
            })
            .addState("error", ErrorStateConfig { view ->
                EventCollector.getInstance().onViewClickedBefore(view)
                retryRefresh()
                EventCollector.getInstance().onViewClicked(view)
            })
            .addState("empty", EmptyStateConfig { view ->
                EventCollector.getInstance().onViewClickedBefore(view)
                retryRefresh()
                EventCollector.getInstance().onViewClicked(view)
            })
            .addState("loading", LoadingStateConfig())
            .build()
    }

    fun isChannelPageSix() = channelPage == 6
}
