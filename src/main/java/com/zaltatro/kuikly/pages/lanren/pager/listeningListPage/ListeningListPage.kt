/*
 * Builds a pull-to-refresh list page that loads header data and a folder list through a
 * RecommendFoldersModule, then shows either the content, a network-error view or an empty view,
 * chosen by condition objects built from the page. created() stores a trace id and starts the
 * first load. Pulling the Refresh header plays a PAG loading animation and calls refresh(), which
 * ends the refresh whether the loads succeed or fail. The column count switches between 2 and 4 by
 * activity width, and height() follows that choice.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.base.bridgeModule
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.dtPage
import com.zaltatro.kuikly.pages.lanren.pager.listeningListPage.models.RecommendFoldersModule
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.zaltatro.kuikly.pages.lanren.utils.launchCoroutine
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.PAG
import com.tencent.kuikly.core.views.PAGView
import com.tencent.kuikly.core.views.PageListView
import com.tencent.kuikly.core.views.Refresh
import com.tencent.kuikly.core.views.RefreshView
import com.tencent.kuikly.core.views.RefreshViewState
import com.tencent.kuikly.core.views.ScrollParams
import network.NetworkMonitor
import theme.ThemeColors

class ListeningListPage : BasePage() {

    // 视图模型
    lateinit var viewModel: RecommendFoldersModule

    // 视图引用
    private var refreshRef: ViewRef<RefreshView>? = null
    private var pagRef: ViewRef<PAGView>? = null
    
    // 缓存的索引
    var cachedIndex = 0

    // 列表引用
    var listRef: ViewRef<PageListView<*,*>>? = null
    
    /**
     * Copied into cachedIndex at the end of refresh().
     */
    var pendingIndex = 0

    var scrollParams by observable<ScrollParams?>(null)
    
    var traceId = ""

    var itemSpacing by observable(12f)

    override fun created() {
        super.created()
        // The trace id is read before initData() starts any loading.
        traceId = TraceIdManager.get()
        initData()
    }

    
    /**
     * 刷新数据
     */
    private fun refresh(){
        // When offline, the refresh header is closed at once, no coroutine is launched and the
        // page state is left as it is.
        if(!NetworkMonitor.isConnected()){
            bridgeModule().showToast("当前无网络，请检查网络设置")
            refreshRef?.view?.endRefresh()
            return
        }
        pager.lifecycleScope.launchCoroutine {
            try {
                // The header loads before the folder list, and both are called with true; if the
                // header load throws, the folder list is not loaded.
                viewModel.loadHeaderData(true)
                viewModel.loadFolderList(true)
            } catch (e: Exception) {
                // NETWORK_ERROR is set only when the connection is gone at the time of failure;
                // other exceptions are just logged.
                if(!NetworkMonitor.isConnected()){
                    viewModel.setPageState(PageStateType.NETWORK_ERROR)
                }
                LogUtils.error("ListeningListPage", "数据初始化失败: ${e.message}")
            } finally {
                // Runs after success or failure alike, so the header never stays in its refreshing
                // state.
                refreshRef?.view?.endRefresh()
            }
        }
        // This runs right after the coroutine is launched, before the loads have finished.
        cachedIndex = pendingIndex
    }
    
    /**
     * 初始化视图模型
     */
    fun initData(weekType: Int? = null) {
        LogUtils.info("ListeningListPage", "开始初始化数据")
        // Each call replaces viewModel with a new instance before launching, so the loads run on
        // that instance; unlike refresh(), failures here never set a page state.
        viewModel = RecommendFoldersModule(bridgeModule())
        pager.lifecycleScope.launchCoroutine {
            try {
                viewModel.loadHeaderData(true)
                viewModel.loadFolderList(true)
            } catch (e: Exception) {
                LogUtils.error("ListeningListPage", "数据初始化失败: ${e.message}")
            }
        }
    }

    override fun body(): ViewContainer<*, *>.() -> Unit {
        // Keeps a reference to the page, because inside the builder lambdas `this` is the view
        // being built.
        val ctx = this
        return {
            List {
                // 列表属性配置
                attr {
                    flex(1f)
                    showScrollerIndicator(false)
                    alignItemsCenter()
                    justifyContentCenter()
                    autoDarkEnable(false)
                    backgroundColor(ThemeColors.pageBackgroundColor())
                    dtPage {
                        pageId("l1")
                    }
                }
                // 下拉刷新配置
                Refresh {
                    ref {
                        ctx.refreshRef = it
                    }
                    attr {
                        allCenter()
                    }
                    PAG {
                        ref {
                            ctx.pagRef = it
                        }
                        attr {
                            marginTop(12f)
                            size(24f, 24f)
                            src(ImageUri.commonAssets("animation_loading.pag"))
                            repeatCount(0)
                        }
                    }
                    event {
                        refreshStateDidChange {
                            when (it) {
                                // Only REFRESHING starts the animation and a reload; IDLE and
                                // PULLING stop the animation.
                                RefreshViewState.REFRESHING -> {
                                    ctx.pagRef?.view?.play()
                                    ctx.refresh()
                                }

                                RefreshViewState.IDLE -> {
                                    ctx.pagRef?.view?.stop()
                                }

                                RefreshViewState.PULLING -> {
                                    ctx.pagRef?.view?.stop()
                                }

                                else -> {}
                            }
                        }
                    }
                }
                // The content (recommended folders, collection tabs and their folder pages), or
                // the network error, or no data.
                vif(ListeningListPageBodyVifCondition(ctx), ListeningListPageBodyVifContent(ctx))
                velseif(ListeningListPageBodyVelseifCondition(ctx), ListeningListPageBodyVelseifContent(ctx))
                velseif(ListeningListPageBodyEmptyCondition(ctx), ListeningListPageBodyEmptyContent)
            }
        }
    }

    /** Loads the page again (the network error's retry). */
    internal fun triggerRefresh() = refresh()

    /**
     * Without this JVM name, the property getter would clash with the getColumn() function
     * declared below.
     */
    @get:JvmName("columnCount")
    val column: Int get() = getColumn()

    fun getColumn(): Int {
        // For example, a width of 720 gives 4 columns, while exactly 600 gives 2.
        if (pageData.activityWidth > 600f) {
            return 4
        }
        return 2
    }

    fun height(): Float {
        // Four columns give 120, and every other case gives 230.
        if (getColumn() == 4) {
            return 120f
        }
        return 230f
    }

}
