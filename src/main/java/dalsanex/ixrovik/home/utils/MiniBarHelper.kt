/*
 * Manages the home screen's mini player bar. It attaches or removes one tagged MiniBarView in a
 * container, computes the bottom padding that pages need to make room for it, and keeps the
 * current bar parameters as a private copy. Whenever young mode is open the bar is off, which
 * blocks attaching, drops the extra padding and makes hasCurrentParam false. The fetch methods
 * launch on a lifecycle scope given by the caller, do cache lookups and blocking server calls on
 * the IO dispatcher, and hand results to callbacks on the main dispatcher. openCatalogWithRequest
 * shows either a chapter sheet or a music radio song list, depending on whether the parameters
 * carry a song mid.
 */
package dalsanex.ixrovik.home.utils

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModelProvider

import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.home.view.MiniBarPlayerView
import dalsanex.ixrovik.home.view.MiniBarView
import dalsanex.ixrovik.home.viewModel.HomePageViewModel
import dalsanex.ixrovik.listen.account.utils.PriceUtil
import dalsanex.ixrovik.listen.book.data.AlbumChapterRequestParam
import dalsanex.ixrovik.listen.book.data.CommonModuleEntityInfo
import dalsanex.ixrovik.listen.book.data.EntityPrice
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.data.ResourceDetailPageModel
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.book.utils.ChapterIndexUtil
import dalsanex.ixrovik.listen.book.utils.PaymentDialogHelper
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.musicradio.ui.fragment.MusicRadioSongListBottomSheetFragment
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.ChapterBottomSheetFragment
import dalsanex.ixrovik.listen.usercenter.ui.view.EmptyPageFillDataBaseView
import dalsanex.ixrovik.listen.youngmode.util.YoungModeUtils
import dalsanex.ixrovik.pro.R

import com.google.gson.reflect.TypeToken

import logging.LogConfig
import logging.LogFactory

import json.JsonParser

import parser.ProgramDetailParser

import cache.ResourceDataCache

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import player.PlayerManager

object MiniBarHelper {

    /**
     * Within this object only reset touches this counter, which returns it to 0 together with
     * currentParam.
     */
    var miniBarIndex = 0

    /**
     * 当前迷你播放栏参数模型，默认为 null （外部不应该直接访问操作，需要调用 set get 方式）
     */
    @JvmField
    var currentParam: MiniBarPlayerView.MiniParam? = null


    // 挂载迷你播放控件
    @JvmStatic
    fun attachMiniBar(
        activity: FragmentActivity,
        minibarContainer: FrameLayout,
        fetch: MiniBarView.MiniBarPlayerDataFetch?,
    ): MiniBarView? {
        // The caller gets null in three cases: the activity is finishing, its decor view is not a
        // FrameLayout, or young mode is open.
        if (activity.isFinishing) {
            return null
        }
        val window = activity.window
        if (window == null || window.decorView !is FrameLayout) {
            return null
        }
        if (!isMiniBarEnabled()) {
            return null
        }
        // 如果有已经存在的全局mini-bar，则移除掉
        val view = minibarContainer.findViewWithTag<View>("mini_bar_player_view")
        // The tag identifies the bar, so removing any tagged view first keeps at most one bar per
        // container even when attach is called repeatedly.
        if (view != null) {
            minibarContainer.removeView(view)
        }

        // 添加迷你播放控件
        val contentParent = minibarContainer as ViewGroup?
        val miniBarView = MiniBarView(contentParent!!.context)
        // This tag must match the one searched for above and in removeMiniBar, or old bars would
        // no longer be found and removed.
        miniBarView.tag = "mini_bar_player_view"
        miniBarView.miniBarPlayerDataFetch = fetch
        miniBarView.clipChildren = false
        // Full width with height taken from content; as the last child added to the FrameLayout
        // container, the bar is drawn above the earlier children.
        val minibarLp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        contentParent.addView(miniBarView, minibarLp)
        return miniBarView
    }

    // 移除迷你播放控件
    @JvmStatic
    fun removeMiniBar(
        activity: FragmentActivity,
        minibarContainer: FrameLayout,
    ){
        // Same guards as attachMiniBar without the young mode check, so a bar can still be removed
        // while young mode is open.
        if (activity.isFinishing) {
            return
        }
        val window = activity.window
        if (window == null || window.decorView !is FrameLayout) {
            return
        }
        val view = minibarContainer.findViewWithTag<View>("mini_bar_player_view")
        if (view != null) {
            minibarContainer.removeView(view)
        }
    }

    /**
     * 获取底部间距（单位：px）
     *
     * 开启迷你播放时，返回 mini-bar高度+底部间距
     */
    fun getBottomPadding(): Int {
        // If the base dimension were 16px and minibar_height 56px, this returns 72px with the bar
        // enabled and 16px in young mode.
        var bottomPadding = AppContextHolder.getContext().resources.getDimensionPixelOffset(R.dimen.home_page_bottom_padding)
        if (isMiniBarEnabled()) {
            bottomPadding += AppContextHolder.getContext().resources.getDimensionPixelOffset(R.dimen.minibar_height)
        }
        return bottomPadding
    }

    /**
     * Looks up the name and length of the first chapter on the chosen catalog page. Its server
     * calls block, so it must run off the main thread, as it does on IO inside
     * fetchResourceDetailAndPriceAndChapter. The map stays empty when detail is null or no
     * chapters come back.
     */
    private fun buildChapterInfoMap(detail: ResourceDetail?, param: MiniBarPlayerView.MiniParam): HashMap<String, Any> {
        val resultMap: HashMap<String, Any> = HashMap()
        detail?.let {
            // 每页 50 条，非正序时取最后一页
            val pageNum = if (ChapterIndexUtil.isAscending(it.sort)) {
                1
            } else {
                // Ceiling division over pages of 50: 120 sections gives 2 + 1 = 3, 100 gives
                // exactly 2, and 0 sections gives page 0.
                it.sections / 50 + if (it.sections % 50 > 0) 1 else 0
            }
            // Type 2 uses the program chapter endpoint with a request object; every other type
            // uses the book chapter endpoint, which also takes the total section count.
            if (param.resourceType == 2) {
                ServerInterfaceManager.getProgramChapterList(257, AlbumChapterRequestParam(param.resourceId, pageNum, 50, it.sort, 0L))?.let { data ->
                    if (!data.isEmpty()) {
                        // Only the first entry of the page is kept: the first chapter when
                        // ascending, otherwise the first entry of the last page.
                        resultMap.put("chapterName", data[0].name)
                        resultMap.put("length", data[0].length)
                    }
                }
            } else {
                ServerInterfaceManager.getBookChapterList(257, param.resourceId, pageNum, it.sort, it.sections, 0)?.let { data ->
                    if (!data.isEmpty()) {
                        resultMap.put("chapterName", data[0].name)
                        resultMap.put("length", data[0].length)
                    }
                }
            }
        }
        return resultMap
    }

    fun reset() {
        miniBarIndex = 0
        currentParam = null
    }

    /**
     * Builds a new MiniParam from the constructor fields, then copies the four properties the
     * constructor does not take. A field added to MiniParam must be copied here too, or the copies
     * made by setCurrentParam will drop it.
     */
    fun copyParam(param: MiniBarPlayerView.MiniParam): MiniBarPlayerView.MiniParam {
        return param.run {
            MiniBarPlayerView.MiniParam(
                resourceId,
                resourceType,
                chapterId,
                resourceName,
                chapterName,
                songMid,
                songName,
                singerName,
                cover,
                audioLength
            ).apply {
                dataLevel = param.dataLevel
                radioName = param.radioName
                radioCover = param.radioCover
                radioId = param.radioId
            }
        }
    }

    /**
     * 打开目录 BottomSheet
     *
     * @param element: 资源详情；为空或与 miniParam 的资源不一致时，重新请求详情数据
     */
    fun openCatalogWithRequest(
        scope: LifecycleCoroutineScope?,
        element: ResourceDetail?,
        miniParam : MiniBarPlayerView.MiniParam
    ) {
        // A null or empty songMid leads to the chapter catalog, and any other value leads to the
        // play list sheet below.
        if (miniParam.songMid.isNullOrEmpty()) {
            var detail = element
            // Nothing opens when scope is null; launching on Main keeps the fragment transaction
            // on the UI thread.
            scope?.launch(Dispatchers.Main) {
                // Refetches when the passed detail is missing or belongs to another resource, so
                // the catalog always matches miniParam; a null id on either side also counts as
                // changed.
                if (isIdChanged(detail?.id, miniParam.resourceId)) {
                    // 资源不一致时，重新请求一次资源详情数据
                    withContext(Dispatchers.IO) {
                        val detailPageModel = ServerInterfaceManager.getResourceDetailPage(
                            257,
                            miniParam.resourceId,
                            miniParam.resourceType,
                            Integer.valueOf("11111", 2),
                            0,
                            0L,
                            50
                        )?.data
                        detail = detailPageModel?.detail
                        // Price type 2 is requested for resource type 2 and type 0 for everything
                        // else, and the result is attached to the newly fetched detail.
                        detail?.priceInfo = PaymentDialogHelper.requestEntityPrice(if (miniParam.resourceType == 2) {
                            2
                        } else {
                            0
                        }, miniParam.resourceId)
                    }
                }
                val data = detail
                // Reached only when the refetch yields no detail, since a null element always
                // triggers a refetch above.
                if (data == null) {
                    LogFactory.getLogger(LogConfig).d("MiniBarHelper", " openCatalogWithRequest empty detail")
                    return@launch
                }
                // The sheet gets type 0 for resource type 1 and type 2 for every other type.
                val bookChaptersFragment = ChapterBottomSheetFragment.newInstance(
                    data,
                    if (miniParam.resourceType == 1) 0 else 2
                )
                // If the new fragment has no arguments bundle, this flag is not set.
                bookChaptersFragment.arguments?.putInt("click_and_dismiss", 1)
                // Goes to whichever activity is on top of the stack; commitAllowingStateLoss
                // avoids an exception when that activity has already saved its state.
                getCurrentActivity()?.supportFragmentManager?.beginTransaction()
                    ?.add(
                        bookChaptersFragment,
                        "MiniBarChapterBottomSheetFragment"
                    )?.commitAllowingStateLoss()
            }
        } else {
            // 这里是音乐电台资源列表页面展示
            val songList = PlayerManager.getInstance().getPlayController()?.getPlayList() ?: return
            // A null play list returned early above; an empty list, or a top activity that is not
            // an AppCompatActivity, also shows nothing.
            if (!songList.isNullOrEmpty() && getCurrentActivity() != null) {
                MusicRadioSongListBottomSheetFragment.newInstance(1).show(getCurrentActivity()!!.supportFragmentManager, "MusicRadioSongListBottomSheetFragment")
            }
        }
    }

    /**
     * 应用底部padding，为迷你播放条预留空间
     */
    fun applyBottomPadding(viewGroup: ViewGroup, withMiniBar: Boolean) {
        // Passing false sets bottom padding to 0, replacing any bottom padding the view already
        // had, while left, top and right stay as they were.
        val bottomPadding: Int = if (withMiniBar) {
            MiniBarHelper.getBottomPadding()
        } else {
            0
        }
        viewGroup.setPadding(viewGroup.paddingLeft, viewGroup.paddingTop, viewGroup.paddingRight, bottomPadding)
        viewGroup.requestLayout()
    }

    /**
     * True only when young mode is off and a non-empty parameter set has been stored.
     */
    fun hasCurrentParam(): Boolean = isMiniBarEnabled() && currentParam != null && !currentParam!!.isEmpty()

    /**
     * Young mode turns the whole mini bar feature off.
     */
    fun isMiniBarEnabled(): Boolean = !YoungModeUtils.isOpen()

    /**
     * 猜你喜欢数据请求
     * 注意：只在返回了数据时回调
     */
    fun fetchGuessLikeData(scope: LifecycleCoroutineScope?, function: ((CommonModuleEntityInfo) -> Unit)?) {
        // The request blocks on IO, and the callback then runs on Main with the first entity only
        // when status is 0 and the list is non-empty; on failure callers get no call at all.
        scope?.launch(Dispatchers.IO) {
            val recommendInterestsResource = ServerInterfaceManager.getRecommendInterests(
                2,
                0L,
                "0",
                EmptyPageFillDataBaseView.randomSeed,
                51,
                10
            )
            withContext(Dispatchers.Main) {
                if (recommendInterestsResource != null && recommendInterestsResource.status == 0) {
                    if (recommendInterestsResource.data?.entityList.isNullOrEmpty()) return@withContext
                    val info: CommonModuleEntityInfo =
                        recommendInterestsResource.data.entityList[0]
                    function?.invoke(info)
                }
            }
        }
    }

    /**
     * 资源详情请求，先读缓存，再按需获取新数据
     */
    fun fetchResourceDetailAndPriceAndChapter(
        scope: LifecycleCoroutineScope?, miniParam: MiniBarPlayerView.MiniParam, isForcePullPrice: Boolean = false,
        function: ((ResourceDetailPageModel?, HashMap<String, Any>) -> Unit)?
    ) {
        scope?.launch(Dispatchers.IO) {
            // 优先读取播放器页数据缓存
            var detailPageModel: ResourceDetailPageModel? =
                ResourceDataCache.getDetailPageModel(miniParam.resourceType, miniParam.resourceId, 1)
            LogFactory.getLrLogger(LogConfig)
                .d("LrLog_Mini_Bar", "获取播放器页缓存的详情页数据：$detailPageModel")
            // The player page cache, read with the extra argument 1, is tried first, then the
            // detail page cache, and only then the server.
            if (detailPageModel == null) {
                // 详情页缓存
                detailPageModel =
                    ResourceDataCache.getDetailPageModel(miniParam.resourceType, miniParam.resourceId)
                LogFactory.getLrLogger(LogConfig)
                    .d("LrLog_Mini_Bar", "获取详情页缓存的详情页数据：$detailPageModel")
            }
            if (detailPageModel == null) {
                detailPageModel = ServerInterfaceManager.getResourceDetailPage(
                    257,
                    miniParam.resourceId,
                    miniParam.resourceType,
                    Integer.valueOf("11111", 2),
                    0,
                    0L,
                    50
                )?.data
            }
            // 覆盖 priceInfo 数据，优先取 priceInfoCache 的数据
            detailPageModel?.detail?.priceInfo =
                ResourceDataCache.getPriceInfo(miniParam.resourceType, miniParam.resourceId) ?: detailPageModel?.detail?.priceInfo
            // By now a cached price has replaced the model's own price, which is kept only when
            // nothing is cached; paid status is judged from that merged detail.
            if (PriceUtil.isPaidResource(detailPageModel?.detail)) {
                // Paid resources get a fresh price from the server unless the user is a global
                // free user; isForcePullPrice forces the request even then.
                if (!FreeGlobalManager.isGlobalFreeUser() || isForcePullPrice) {
                    val json = ServerInterfaceManager.getEntityPriceJson(miniParam.resourceType, miniParam.resourceId)
                    detailPageModel?.detail?.priceInfo = JsonParser().fromJson<EntityPrice>(json, object : TypeToken<EntityPrice>() {}.type)
                }
            }

            // 非有声书资源单独获取排序
            if (miniParam.resourceType != 1) {
                // The cached program detail supplies the sort; without it the detail keeps its
                // current sort, and 0 is used when that is null as well.
                val chapterDetail = ProgramDetailParser.parse(ListenRecordManager.getInstance()
                    .getProgramDetailCache(miniParam.resourceType, miniParam.resourceId))
                detailPageModel?.detail?.sort = chapterDetail?.ablumn?.sort ?: (detailPageModel?.detail?.sort ?: 0)
            }
            // Must run after sort is settled, because buildChapterInfoMap uses sort to choose the
            // page it requests.
            val resultMap: HashMap<String, Any> = buildChapterInfoMap(detailPageModel?.detail, miniParam)

            withContext(Dispatchers.Main){
                // The callback still runs when caches and server all fail, receiving a null model
                // and an empty map.
                function?.invoke(detailPageModel, resultMap)
            }
        }
    }

    // 返回当前迷你播放栏参数
    fun getCurrentParam(): MiniBarPlayerView.MiniParam? {
        return currentParam
    }

    fun getHomePageViewModel(activity: FragmentActivity): HomePageViewModel {
        // Scoped to the activity, so callers passing the same activity share one
        // HomePageViewModel.
        return ViewModelProvider(activity).get(HomePageViewModel::class.java)
    }

    private fun getCurrentActivity(): AppCompatActivity? {
        // Null when the stack has no top activity or it is not an AppCompatActivity, in which case
        // the catalog and song list are not shown.
        return ActivityStack.getTopActivity() as? AppCompatActivity
    }

    fun isIdChanged(detailId: Long?, resourceId: Long?): Boolean {
        // For example, (5, 5) gives false, while (5, 6) and (null, 5) give true.
        return  detailId == null || resourceId == null || detailId != resourceId
    }

    fun setCurrentParam(currentParam: MiniBarPlayerView.MiniParam) {
        // Stores a copy, so later changes to the caller's object do not alter the current
        // parameters.
        MiniBarHelper.currentParam = MiniBarHelper.copyParam(currentParam)
    }

}
