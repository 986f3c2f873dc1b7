/*
 * Shows one ranking group as a scrolling list with a floating back-button bar. On creation it
 * reads route parameters, then fills the reactive rankingsList and rankingsGroup either from a
 * rankGroup JSON passed in or, when that is absent, from LabelRankingModule.loadRankings run in
 * the page lifecycle scope. loadState decides whether the loading or error view appears, while the
 * list appears as soon as rankingsList has any item. Scrolling past a fixed offset flips
 * isHovering, which changes the bar background and the back icon.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import colors.ThemeColors
import colors.parseColor
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingInfo
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingsGroupInfo
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingsGroupListItem
import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.module.RouterModule
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.Hover
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.PageListView
import com.tencent.kuikly.core.views.ScrollParams
import com.tencent.kuikly.core.views.View

import theme.DarkModeChecker

import unnamed.LabelRankingModule

class SubRankingPage : BasePage() {
    // ViewModel 由 Module 提供
    private lateinit var viewModel: LabelRankingModule
    private var rankId: Long? = null

    // List ref
    private var listRef: ViewRef<PageListView<*, *>> ? = null

    // 响应式数据 - 列表数据
    val rankingsList by observableList<RankingInfo>()

    // 响应式数据 - 榜单信息
    private var rankingsGroup: RankingsGroupInfo by observable(RankingsGroupInfo())

    // 记录defaultIndex指向的content在list.content中的index
    private var defaultIndex by observable(0)

    private var scrollParams: ScrollParams? by observable(null)

    // 滚动状态 - 控制Hover背景与返回图标
    private var isHovering: Boolean by observable(false)

    // 用于存储转换后的数据
    private var rankGroup: RankingsGroupListItem? by observable(null)

    /**
     * Starts as IS_LOADING so the loading view shows until initData sets LOAD_SUCCESS or
     * NETWORK_ERROR.
     */
    var loadState: PageStateType by observable(PageStateType.IS_LOADING)

    private val bgImageNames = arrayOf(
        "icon_point_rank_header_bg1.webp",
        "icon_point_rank_header_bg2.webp",
        "icon_point_rank_header_bg3.webp",
        "icon_point_rank_header_bg4.webp",
        "icon_point_rank_header_bg5.webp",
        "icon_point_rank_header_bg6.webp",
        "icon_point_rank_header_bg7.webp"
    )

    /**
     * 分组id 查询接口传
     */
    private var groupId: Int by observable(0)

    override fun created() {
        // applyPageData must run before initData, because initData reads the groupId and rankGroup
        // values it sets.
        super.created()
        applyPageData()
        initData()
    }

    private fun applyPageData() {
        val pageParams = pageData.params
        groupId = pageParams.optInt("groupId")
        val rankGroupS = pageParams.optString("rankGroup")
        // has is checked first so that a missing rankIndex leaves defaultIndex untouched at its
        // initial 0.
        val rankIndexStr: Int? = if (pageParams.has("rankIndex")) pageParams.optInt("rankIndex") else null
        rankId = pageParams.optLong("rankId")
        if (rankIndexStr != null) {
            defaultIndex = rankIndexStr
        }
        // An empty string means no group was passed, so rankGroup stays null and initData loads
        // through the module instead.
        if (rankGroupS.isNotEmpty()) {
            rankGroup = RankingsGroupListItem.fromJson(rankGroupS)
        }
    }

    /**
     * 数据初始化
     */
    fun initData() {
        // Copied into a local before the coroutine starts, so the request uses the groupId held at
        // this moment.
        val groupId = this.groupId
        // 获取ViewModel
        viewModel = LabelRankingModule(PageContextHelper.contextOf(this))
        // A group passed by the caller short-circuits loading: the list and group info are filled
        // directly and the function returns before any coroutine is launched.
        rankGroup?.let {
            // 使用转换后的数据
            rankingsList.addAll(it.rankings)
            rankingsGroup = it.groupInfo
            loadState = PageStateType.LOAD_SUCCESS
            return
        }

        // Loading runs in the pager's lifecycle scope; the result callback sets the list, the
        // group info and the success state together.
        CoroutineUtils.launch(pager.lifecycleScope) {
            // Any exception thrown by loadRankings lands in the catch below and switches the page
            // to the error state.
            try {
                viewModel.loadRankings(groupId) { result ->
                    rankingsList.addAll(result.rankings)
                    rankingsGroup = result.groupInfo
                    loadState = PageStateType.LOAD_SUCCESS
                }
            } catch (e: Exception) {
                // Offline or not, a failed load shows the error view, whose retry loads again.
                loadState = PageStateType.NETWORK_ERROR
                LogUtils.d("SubRankingPage", e.message.toString())
            }
        }
    }

    override fun body(): ViewContainer<*, *>.() -> Unit {
        return {
            attr {
                // 背景色
                backgroundColor(ThemeColors.pageBackground())
            }
            // The list and its hover bar render only while rankingsList has items; the loading and
            // error branches below are checked separately from this one.
            vif({ rankingsList.isNotEmpty() }) {
                List {
                    attr {
                        flex(1f)
                        showScrollerIndicator(false)
                        alignItemsCenter()
                        bouncesEnable(false)
                        justifyContentCenter()
                        autoDarkEnable(false)
                    }
                    event {
                        scroll {
                            // Re-evaluated on every scroll event, for example offsetY 120 sets
                            // isHovering true, while 110 or less sets it false.
                            if(it.offsetY > 110f){
                                isHovering = true
                            }else {
                                isHovering = false
                            }
                        }
                    }
                    // Bar pinned over the list content; the status-bar-height top padding keeps
                    // the 44-point row below the status bar, and bringIndex(3) keeps it above
                    // other list items.
                    Hover {
                        attr {
                            paddingTop(pagerData.statusBarHeight)
                            if (isHovering) {
                                backgroundColor(Color.parseColor("", ""))
                            } else {
                                backgroundColor(Color.TRANSPARENT)
                            }
                            bringIndex(3)
                        }
                        View {
                            attr {
                                flex(1f)
                                height(44f)
                                flexDirectionRow()
                                alignItemsCenter()
                                paddingLeft(12f)
                                paddingRight(12f)
                                zIndex(3)
                            }
                            // 居左
                            View {
                                attr {
                                    flex(1f)
                                }
                                Image {
                                    attr {
                                        size(24f, 24f)
                                        // nav_back is shown only while hovering in light mode; in
                                        // every other case, including the transparent not-hovering
                                        // state, nav_back_dark is shown.
                                        if (isHovering && !DarkModeChecker.isDarkMode(pagerData)) {
                                            src(ImageUri.commonAssets("nav_back.webp"))
                                        } else {
                                            src(ImageUri.commonAssets("nav_back_dark.webp"))
                                        }
                                    }
                                    event {
                                        click {
                                            // Tapping the back icon closes the current page
                                            // through the router module.
                                            val routerModule = pager.acquireModule<RouterModule>("KRRouterModule")
                                            routerModule.closePage()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Loading takes priority over the error view; the error view appears only for
            // NETWORK_ERROR, and LOAD_SUCCESS shows neither of the two.
            vif({ loadState == PageStateType.IS_LOADING }) {
                loadingContent()
            }
            velseif({ loadState == PageStateType.NETWORK_ERROR }) {
                errorContent(this@SubRankingPage)
            }
        }
    }
}
