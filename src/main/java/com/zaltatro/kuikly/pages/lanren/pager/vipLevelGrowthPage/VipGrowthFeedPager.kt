/*
 * Shows a feed page for one user id and loads its data through a view model in the pager's
 * lifecycle scope. `created` resolves the id and builds the view model, and `viewDidLayout` then
 * starts the first load, so `viewModel` is set before any load reads it. The body picks loading,
 * empty, failed or list content from condition functions. The list holds a pull-to-refresh header
 * with a looping animation, followed by the feed. After each load the refresh header is closed and
 * the footer is shown or hidden from `hasMoreData`; `loadMoreData` pages further.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.base.getPageContext
import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefresh
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage.viewModel.VipGrowthFeedViewModel
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.zaltatro.kuikly.pages.lanren.utils.launchCoroutine
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.PAG
import com.tencent.kuikly.core.views.PAGView
import com.tencent.kuikly.core.views.Refresh
import com.tencent.kuikly.core.views.RefreshView
import com.tencent.kuikly.core.views.View
import sn.parse
import un.NetworkMonitor
import vn.DarkModeChecker

/**
 * VIP成长之路页面
 */
class VipGrowthFeedPager : BasePage() {

    /**
     * 等级成长之路页面ViewModel
     */
    internal lateinit var viewModel: VipGrowthFeedViewModel

    /**
     * These refs are filled by the `ref` blocks in `body` only while the list is shown, so every
     * use goes through safe calls.
     */
    private var pagRef: ViewRef<PAGView>? = null
    private var refreshRef: ViewRef<RefreshView>? = null
    internal var footerRef: ViewRef<LRFooterRefresh>? = null

    private var userId: Long by observable(ObservableThreadSafetyMode.NONE, 0L)

    /**
     * Stays true until a fetch finishes without throwing, and only while it is true do a missing
     * network or a thrown error switch the page to the failed state.
     */
    private var isFirstLoad: Boolean by observable(ObservableThreadSafetyMode.NONE, true)

    /**
     * 检查网络
     */
    private fun checkNetWorkAvailable(): Boolean {
        // The toast appears on every call without a network, including later calls where the fetch
        // still goes ahead.
        val isAvailable = NetworkMonitor.isAvailable()
        if (!isAvailable) {
            getPageContext().showToast("当前无网络，请检查你的网络设置")
        }
        return isAvailable
    }

    override fun created() {
        super.created()
        initData()
    }

    private fun initData() {
        // The id from `pageData` wins; if that gives null, the router's "id" param is used, and 0L
        // is the last fallback when `routerInfo` or its params are null.
        userId = DarkModeChecker.parseUserId(pageData)
            ?: routerInfo?.params?.optLong("id")
                    ?: 0L
        viewModel = VipGrowthFeedViewModel(getPageContext())
    }

    /**
     * 加载数据
     */
    internal fun loadData(showLoading: Boolean) {
        val isNetWorkAvailable = checkNetWorkAvailable()

        // Only the first load stops early without a network; a later refresh without one still
        // launches the fetch.
        if (!isNetWorkAvailable && isFirstLoad) {
            viewModel.updateState(PageStateType.LOAD_FAILED)
            return
        }

        launchCoroutine(getPager().lifecycleScope) {
            try {
                // The flag is cleared once the fetch has run, so a first fetch that throws still
                // shows the failed state; later calls without a network keep what is shown.
                viewModel.fetchData(userId, showLoading)
                isFirstLoad = false
            } catch (e: Throwable) {
                LogUtils.logError(
                    "VipGrowthFeedPager",
                    "loadData error: ${e.message}"
                )
                if (isFirstLoad) {
                    viewModel.updateState(PageStateType.LOAD_FAILED)
                }
            } finally {
                // Runs on success and on failure, so a pull-to-refresh never stays spinning and
                // the footer matches the view model's paging state.
                refreshRef?.view?.endRefresh()
                updateFooterState()
            }
        }
    }

    private fun updateFooterState() {
        if (!viewModel.hasMoreData()) {
            footerRef?.view?.hideFooter()
        } else {
            footerRef?.view?.showFooter()
        }
    }

    override fun viewDidLayout() {
        super.viewDidLayout()
        // The first load asks the view model to show its loading state.
        loadData(showLoading = true)
    }

    override fun body(): ViewContainer<*, *>.() -> Unit {
        return {
            attr {
                backgroundColor(Color.parse("#FFFFFF"))
            }

            View {
                headerContent()
            }

            // 加载中
            vif({ showLoadingCondition() }) {
                loadingContent()
            }
            // 空数据
            vif({ showEmptyCondition() }) {
                emptyContent()
            }
            velseif({ showLoadFailedCondition() }) {
                loadFailedContent()
            }
            // 数据列表
            vif({ showListCondition() }) {
                List {
                    attr {
                        flex(1f)
                        showScrollerIndicator(false)
                    }
                    // 下拉刷新
                    Refresh {
                        ref {
                            refreshRef = it
                        }
                        attr {
                            allCenter()
                        }
                        PAG {
                            ref {
                                pagRef = it
                            }
                            attr {
                                marginTop(12f)
                                size(24f, 24f)
                                src(ImageUri.commonAssets("animation_loading.pag"))
                                repeatCount(0)
                            }
                        }
                    }
                    // The pager is passed in, so the feed builder can reach its internal
                    // `viewModel`, `footerRef` and `loadMoreData`.
                    feedContent(this@VipGrowthFeedPager)
                }
            }
        }
    }

    internal fun loadMoreData() {
        launchCoroutine(getPager().lifecycleScope) {
            try {
                // The footer is refreshed only after a successful page; on a throw it shows the
                // failed footer and a toast instead.
                viewModel.loadMore(userId)
                updateFooterState()
            } catch (e: Throwable) {
                getPageContext().showToast("加载失败，请检查你的网络设置")
                footerRef?.view?.showLoadFailed()
            }
        }
    }
}
