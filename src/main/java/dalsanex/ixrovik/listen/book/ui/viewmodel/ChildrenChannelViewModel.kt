package dalsanex.ixrovik.listen.book.ui.viewmodel

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseUIStateViewModel
import dalsanex.ixrovik.listen.book.CustomerException
import dalsanex.ixrovik.listen.book.data.BabyInfo
import dalsanex.ixrovik.listen.book.data.ChildrenChannelPageData
import dalsanex.ixrovik.listen.book.data.ChildrenMenu
import dalsanex.ixrovik.listen.book.data.FeedChannelTab
import dalsanex.ixrovik.listen.book.data.PageEntityItemInfo
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioData
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import preference.SpHelper
import uistate.EmptyStateConfig
import uistate.ErrorStateConfig
import uistate.LoadingStateConfig
import uistate.NetErrorStateConfig
import uistate.StateLayout

/**
 * The children's channel of a listen-bar tab (its id in saved state): the channel's tabs and IPs,
 * the feed of the picked tab with its filter, paged by cursor, the recommended radios, and the
 * baby the feed is chosen for. The baby comes from the server for a signed-in user and from the
 * device otherwise; the page asks for the baby's age once (see [shouldShowDialog]).
 */
class ChildrenChannelViewModel(private val savedStateHandle: SavedStateHandle?) : BaseUIStateViewModel() {

    private val tabId by lazy { savedStateHandle?.get<Long>("listen_bar_tab_id") ?: 0L }

    private val channelTabList = MutableLiveData<List<FeedChannelTab>?>()
    private val ipList = MutableLiveData<List<ChildrenMenu>?>()
    private val pageData = MutableLiveData<ChildrenChannelPageData?>()
    private val pageError = MutableLiveData<Throwable?>()
    private val recommendRadio = MutableLiveData<ChildrenRadioData?>()
    private val loadMoreHasNext = MutableLiveData<Boolean?>()
    private val babyInfo = MutableLiveData<BabyInfo?>()

    /** The tab picked (0 until the server names the first one) and the tab of the feed shown. */
    @Volatile
    private var currentCategory = 0
    @Volatile
    private var pageCategory = 0
    private var filterId: String? = null
    private var filterType = 0

    /** The feed so far, the cursor of its next page, and whether one follows. */
    private val entities = ArrayList<PageEntityItemInfo>()
    @Volatile
    private var referId: String? = null
    @Volatile
    private var hasNext = false
    @Volatile
    private var pageLoaded = false
    private var loadJob: Job? = null
    private var loadKey: String? = null

    @Volatile
    private var currentBabyInfo: BabyInfo? = null
    @Volatile
    private var babyInfoLoaded = false
    private var babyAgeDialogShown = false

    fun getChannelTabListData(): LiveData<List<FeedChannelTab>?> = channelTabList
    fun getIpListData(): LiveData<List<ChildrenMenu>?> = ipList
    fun getPageData(): LiveData<ChildrenChannelPageData?> = pageData
    fun getPageError(): LiveData<Throwable?> = pageError
    fun getRecommendRadioData(): LiveData<ChildrenRadioData?> = recommendRadio
    fun getLoadMoreHasNext(): LiveData<Boolean?> = loadMoreHasNext
    fun getBabyInfo(): LiveData<BabyInfo?> = babyInfo

    override fun createStateLayout(context: Context, onRetry: (() -> Unit)?): StateLayout =
        StateLayout.Builder()
            .addState("net_error", NetErrorStateConfig { onRetryClicked(it) })
            .addState("error", ErrorStateConfig { onRetryClicked(it) })
            .addState("empty", EmptyStateConfig { onRetryClicked(it) })
            .addState("loading", LoadingStateConfig())
            .build()

    /** Shows the page states over [contentView] while [owner]'s view lives. */
    fun bindUIStateView(contentView: View, owner: LifecycleOwner) = bindUIStateService(contentView, owner)

    private fun onRetryClicked(view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        if (NetWorkUtil.isNetConnected()) loadPageData(true) else ToastUtil.showToast(R.string.tips_net_error)
        EventCollector.getInstance().onViewClicked(view)
    }

    /** The channel's listen-bar tab id (the page's key and its IP page's channel). */
    fun getTabCategoryId(): Long = tabId

    /** The tab of the feed shown now. */
    fun getPageCategoryId(): Int = pageCategory

    /** The picked tab; a tab the list doesn't hold yet stands as its category alone. */
    fun getCurrentChannelTab(): FeedChannelTab =
        channelTabList.value?.firstOrNull { it.category == currentCategory } ?: FeedChannelTab(currentCategory, null)

    /**
     * Loads the first page of the picked tab (and, on the first load, the baby and the radios).
     * [clear] drops the feed so far and shows the loading state until the page comes; otherwise
     * the feed stays on screen until the new page replaces it. [isNeedScrollToTop] is the page's
     * own concern (it goes back to its top before asking).
     */
    @Suppress("UNUSED_PARAMETER")
    fun loadPageData(clear: Boolean, isNeedScrollToTop: Boolean = false) {
        // The page is shown twice as it comes (its resume and its host): a load of the same page
        // that is still running brings what a second one would.
        val key = "$currentCategory|$filterId|$filterType"
        if (!clear && key == loadKey && loadJob?.isActive == true) return
        if (clear) {
            showState("loading")
        }
        cancelWork(WORK_LOAD)
        loadKey = key
        loadJob = doWork(Dispatchers.IO + CoroutineName(WORK_LOAD)) {
            if (!babyInfoLoaded) {
                fetchBabyInfo()
            }
            if (!pageLoaded) {
                recommendRadio.postValue(fetchRadios())
            }
            val category = currentCategory
            val result = try {
                ServerInterfaceManager.getChildrenChannelData(tabId, category, filterId, filterType, null, PAGE_SIZE)
            } catch (e: Exception) {
                null
            }
            if (!isActive) return@doWork
            val data = result?.data
            if (result == null || result.status != 0 || data == null) {
                pageError.postValue(CustomerException(result?.status ?: -1, result?.msg ?: ""))
                if (!pageLoaded || clear) {
                    showState(if (NetWorkUtil.isNetConnected()) "error" else "net_error")
                } else {
                    ToastUtil.showToast(R.string.tips_data_error)
                }
                return@doWork
            }
            data.tabList?.let { channelTabList.postValue(it) }
            data.menuList?.let { ipList.postValue(it) }
            // The answer is for the asked tab; asked for none (0), it is the first tab's.
            val shownCategory = when {
                data.category != 0 -> data.category
                category != 0 -> category
                else -> data.tabList?.firstOrNull()?.category ?: 0
            }
            if (currentCategory == category) currentCategory = shownCategory
            synchronized(entities) {
                entities.clear()
                data.recommendEntityList?.let { entities.addAll(it) }
                pageCategory = shownCategory
                referId = data.referId
                hasNext = data.hasNext
                pageLoaded = true
                pageData.postValue(ChildrenChannelPageData(shownCategory, ArrayList(entities), false, data.refreshAfter))
            }
            loadMoreHasNext.postValue(data.hasNext)
            if (data.recommendEntityList.isNullOrEmpty() && data.tabList.isNullOrEmpty()) showState("empty") else showContent()
        }
    }

    /** Adds the next page of the feed; at the end it only says again that nothing follows. */
    fun loadMoreData() {
        if (!hasNext) {
            loadMoreHasNext.postValue(false)
            return
        }
        doWork(Dispatchers.IO + CoroutineName(WORK_LOAD_MORE)) {
            val category = pageCategory
            val result = try {
                ServerInterfaceManager.getChildrenChannelData(tabId, category, filterId, filterType, referId, PAGE_SIZE)
            } catch (e: Exception) {
                null
            }
            if (!isActive) return@doWork
            val data = result?.data
            if (result == null || result.status != 0 || data == null || category != pageCategory) {
                // A failed page keeps paging on, so the next scroll to the end tries again.
                loadMoreHasNext.postValue(true)
                return@doWork
            }
            synchronized(entities) {
                data.recommendEntityList?.let { entities.addAll(it) }
                referId = data.referId
                hasNext = data.hasNext
                pageData.postValue(ChildrenChannelPageData(category, ArrayList(entities), true, data.refreshAfter))
            }
            loadMoreHasNext.postValue(data.hasNext)
        }
    }

    /** The radios play by the time of day, so coming back to the page asks for them again. */
    fun onPageResume() {
        if (!pageLoaded) return
        doWork(Dispatchers.IO + CoroutineName(WORK_RADIO)) {
            fetchRadios()?.let { recommendRadio.postValue(it) }
        }
    }

    /** Shows tab [category] from its first page, without the filter of the tab before. */
    fun selectChannelTab(category: Int) {
        if (category == currentCategory && pageLoaded) return
        currentCategory = category
        filterId = null
        filterType = 0
        loadPageData(true)
    }

    /** Picks the filter [entityId] (at [position] of its row) for the next load. */
    @Suppress("UNUSED_PARAMETER")
    fun selectFilter(entityId: String, position: Int) {
        filterId = entityId
    }

    /** Sets the picked filter's type; with a feed on screen the feed reloads under the filter. */
    fun setFilterType(type: Int) {
        filterType = type
        if (synchronized(entities) { entities.isNotEmpty() }) {
            loadPageData(false)
        }
    }

    fun getCurrentBabyInfo(): BabyInfo? = currentBabyInfo

    fun getSetBabyAgeStyle(): Int = currentBabyInfo?.setBabyAgeStyle ?: 1

    /**
     * Whether the page asks for the baby's age now: once the baby is known to have no age (none
     * set, or age 0) and the channel's tabs have come, and only once until the state is reset
     * (a sign-in or a new baby).
     */
    fun shouldShowDialog(): Boolean =
        babyInfoLoaded && !babyAgeDialogShown && (currentBabyInfo?.age ?: 0) <= 0 &&
            !channelTabList.value.isNullOrEmpty()

    fun onBabyAgeDialogShown() {
        babyAgeDialogShown = true
    }

    /** Forgets the baby and whether its dialog was shown, e.g. when another user signs in. */
    fun resetBabyInfoState() {
        babyInfoLoaded = false
        babyAgeDialogShown = false
    }

    /**
     * Takes [info] as the baby (null: none) and keeps it on the device, where the radio banner
     * reads its age. [save] sends it to the server for a signed-in user and reloads the feed, which
     * is chosen by the baby's age.
     */
    fun updateBabyInfo(info: BabyInfo?, save: Boolean) {
        applyBabyInfo(info)
        if (save && info != null) {
            doWork(Dispatchers.IO + CoroutineName(WORK_BABY)) {
                if (AccountManager.isLogin()) {
                    ServerInterfaceManager.setBabyInfo(info)
                }
            }
            loadPageData(false)
        }
    }

    /** Loads the baby again (from the server for a signed-in user, else from the device). */
    fun loadBabyInfo() {
        doWork(Dispatchers.IO + CoroutineName(WORK_BABY)) { fetchBabyInfo() }
    }

    private fun fetchBabyInfo() {
        val info = if (AccountManager.isLogin()) {
            val result = try {
                ServerInterfaceManager.getBabyInfo()
            } catch (e: Exception) {
                null
            }
            // Without an answer the baby stays unknown, so the age isn't asked for by mistake.
            if (result == null || result.status != 0) return
            result.data?.takeIf { it.age > 0 }
        } else {
            SpHelper.getInt(KEY_AGE, 0).takeIf { it > 0 }?.let {
                BabyInfo(SpHelper.getInt(KEY_GENDER, 0), it, SpHelper.getLong(KEY_BIRTHDAY, 0L))
            }
        }
        applyBabyInfo(info)
    }

    private fun applyBabyInfo(info: BabyInfo?) {
        currentBabyInfo = info
        babyInfoLoaded = true
        SpHelper.putInt(KEY_AGE, info?.age ?: 0)
        SpHelper.putInt(KEY_GENDER, info?.gender ?: 0)
        SpHelper.putLong(KEY_BIRTHDAY, info?.birthdayTime ?: 0L)
        babyInfo.postValue(info)
    }

    private fun fetchRadios(): ChildrenRadioData? = try {
        ServerInterfaceManager.getChildrenRadioList()?.takeIf { it.status == 0 }?.data
    } catch (e: Exception) {
        null
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val WORK_LOAD = "childrenChannelLoad"
        private const val WORK_LOAD_MORE = "childrenChannelLoadMore"
        private const val WORK_RADIO = "childrenChannelRadio"
        private const val WORK_BABY = "childrenChannelBaby"
        private const val KEY_AGE = "children_info_age"
        private const val KEY_GENDER = "children_info_gender"
        private const val KEY_BIRTHDAY = "children_info_birthday"
    }
}
