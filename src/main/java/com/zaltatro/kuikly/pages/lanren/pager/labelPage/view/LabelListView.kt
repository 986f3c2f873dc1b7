/*
 * Shows one label group's items, moving between loading, network-error, no-data and content states
 * by the observable loadState. Data comes in when the loading view is about to appear and calls
 * initData, which asks AllTagsModule for tags and hands the result to
 * LabelListViewInitDataCallback to set loadState and tabList. addFollow sends a follow request
 * through LabelRankingModule, then after delays may drop the item or set IS_LOADING, which shows
 * the loading view again and so starts a fresh initData. created must run before initData because
 * viewModel is assigned there. The user-change listener added in created is removed in
 * viewDestroyed.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.common.postDelayed
import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.base.pageContext
import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingView
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.AllTagsModule
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.zaltatro.kuikly.pages.lanren.utils.launch
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.FooterRefreshView
import com.tencent.kuikly.core.views.RefreshView
import unnamed.LabelRankingModule
import com.tencent.kuikly.core.base.ViewContainer

class LabelListView: ComposeView<LabelListViewAttr, LabelListViewEvent>() {
    private lateinit var viewModel: AllTagsModule
    private lateinit var collectionViewModel: LabelRankingModule

    internal var tabList by observableList<LabelItem>()
    internal var userChangeEventCallbackRef: String? = null
    internal var loadState by observable<PageStateType>(PageStateType.IS_LOADING)
    internal var isLoading by observable<Boolean>(false)
    internal var selectIndex by observable<Int>(-1)
    internal var isFollow by observable<Boolean>(false)
    internal var labelList = LabelItem()
    var footerRefreshRef: ViewRef<FooterRefreshView>? = null
    internal var refreshRef: ViewRef<RefreshView>? = null

    /**
     * Rounds to one decimal in units of 亿 or 万 and drops a trailing .0; for example, 123456789
     * gives 1.23456789, then 12.3456789 rounds to 12, giving "1.2亿", and 150000 gives 15.0, which
     * prints "15万".
     */
    internal fun formatNumber(num: Long): String {
        val base = num.toDouble()
        // 大于等于1亿
        if (base >= 100000000) {
            val value = base / 100000000
            val rounded = (value * 10).let { kotlin.math.round(it) / 10.0 }
            return if (rounded == rounded.toLong().toDouble()) {
                "${rounded.toLong()}亿"
            } else {
                "${rounded}亿"
            }
        }
        // 大于等于1万
        if (base >= 10000) {
            val value = base / 10000
            val rounded = (value * 10).let { kotlin.math.round(it) / 10.0 }
            return if (rounded == rounded.toLong().toDouble()) {
                "${rounded.toLong()}万"
            } else {
                "${rounded}万"
            }
        }
        // 小于1万
        return num.toString()
    }

    /**
     * A new LabelRankingModule is built on every call and replaces the previous one.
     */
    internal fun addFollow(labelId: Long, item: LabelItem, opType: Int, isOverload: Boolean? = false) {
        collectionViewModel = LabelRankingModule(pageContext(this@LabelListView))
        pager.lifecycleScope.launch {
            try {
                collectionViewModel.follow(labelId, opType) { success ->
                    if (success) {
                        // On success nothing changes for 1000 ms; isLoading and selectIndex are
                        // only reset once this delay ends.
                        postDelayed(1000) {
                            // When attr.labelId is -2, the item is removed from the shown list,
                            // matched by id, so every entry with that id goes; removing the last
                            // one switches to the no-data state.
                            if (attr.labelId == -2) {
                                // 从列表中移除该标签
                                val tempTabList = arrayListOf<LabelItem>()
                                tabList.forEach {
                                    if (item.id != it.id) {
                                        tempTabList.add(it)
                                    }
                                }
                                tabList.clear()
                                if (tempTabList.isNotEmpty()) {
                                    tabList.addAll(tempTabList)
                                } else {
                                    loadState = PageStateType.IS_NO_DATA
                                }
                            }

                            // The second 1000 ms wait starts only after the first. In search mode
                            // it hands off to clickHandler. Otherwise IS_LOADING shows LoadingView
                            // again, and its willAppear reloads the data.
                            if (isOverload == true) {
                                postDelayed(1000) {
                                    if (attr.isSearch) {
                                        event.clickHandler?.invoke()
                                    } else {
                                        loadState = PageStateType.IS_LOADING
                                    }
                                }
                            }

                            isLoading = false
                            selectIndex = -1
                        }
                    } else {
                        isLoading = false
                        selectIndex = -1
                        pageContext(this@LabelListView).showToast("关注失败")
                    }
                }
            } catch (e: Exception) {
                isLoading = false
                selectIndex = -1
                LogUtils.e("LabelListView", "关注失败: ${e.message}")
            }
        }
    }

    private inner class LabelListViewInitDataCallback(private val ctx: LabelListView) : AllTagsModule.CallBack {
        override fun onSuccess(labelItemList: MutableList<LabelItem>?) {
            // Only the entry at attr.currentSelectIndex is used; a null result list leaves an
            // empty LabelItem.
            ctx.labelList = labelItemList?.get(ctx.attr.currentSelectIndex) ?: LabelItem()
            // A null circles list doesn't count as empty here, so it reaches LOAD_SUCCESS with an
            // empty list.
            if (ctx.labelList.circles?.isEmpty() == true) {
                ctx.loadState = PageStateType.IS_NO_DATA
            } else {
                ctx.loadState = PageStateType.LOAD_SUCCESS
                // Replaces what tabList held, so a reload shows each label once.
                ctx.tabList.diffUpdate(ctx.labelList.circles ?: arrayListOf())
            }

            if (ctx.attr.isReload) {
                ctx.isLoading = false
                // The 10 ms delay runs finishRefresh after the state change; a list that never
                // showed its items has no footer yet, and nothing to end.
                postDelayed(10) {
                    ctx.footerRefreshRef?.view?.endRefresh()
                }
            }
        }

        /**
         * A failed load shows the error view; during a reload it also clears isLoading and ends
         * the footer refresh, the same as onSuccess.
         */
        override fun onFailure(error: Throwable) {
            ctx.loadState = PageStateType.NETWORK_ERROR

            if (ctx.attr.isReload) {
                ctx.isLoading = false
                postDelayed(10) {
                    ctx.footerRefreshRef?.view?.endRefresh()
                }
            }
        }

    }

    fun initData() {
        val labelId = attr.labelId
        // A labelId of 0 skips loading, so loadState stays as it was, IS_LOADING at first.
        if (labelId == 0) {
            return
        }
        pager.lifecycleScope.launch {
            try {
                // viewModel is lateinit and is set in created, so this fails if it is called
                // earlier.
                viewModel.loadTags(labelId, LabelListViewInitDataCallback(this@LabelListView))
            } catch (e: Exception) {
                loadState = PageStateType.NETWORK_ERROR
                LogUtils.e("LabelListView", "数据初始化失败: ${e.message}")
            }
        }
    }

    private fun registerNotice() {
        val notifyModule = acquireModule<NotifyModule>(NotifyModule.MODULE_NAME)
        // The returned id is kept so viewDestroyed can remove exactly this listener.
        userChangeEventCallbackRef = notifyModule.addNotify("LR_EVENT_USER_CHANGE") { _ ->
            if (UserManager.getInstance()?.isLogin == true && isFollow) {
                addFollow(labelList.id, labelList, 0, true)
            }
        }
    }

    override fun created() {
        super.created()
        registerNotice()
        viewModel = AllTagsModule(pageContext(this))
        // Search mode fills the list from attr.labelList and marks it loaded, so the loading view
        // and initData are skipped.
        if (attr.isSearch) {
            loadState = PageStateType.LOAD_SUCCESS
            tabList.addAll(attr.labelList)
        }
    }

    override fun viewDestroyed() {
        super.viewDestroyed()
        userChangeEventCallbackRef?.let {
            acquireModule<NotifyModule>(NotifyModule.MODULE_NAME)
                .removeNotify("LR_EVENT_USER_CHANGE", it)
        }
    }

    override fun createAttr(): LabelListViewAttr = LabelListViewAttr()

    override fun createEvent(): LabelListViewEvent = LabelListViewEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            // This vif is separate from the chain below, so during a reload the loading view can
            // show together with the error, empty or content view.
            vif({
                ctx.attr.isReload || ctx.loadState == PageStateType.IS_LOADING
            }) {
                LoadingView(LabelListViewLoadingConfig(ctx))
            }
            vif({
                ctx.loadState == PageStateType.NETWORK_ERROR
            }) {
                Empty(LabelListViewErrorConfig(ctx))
            }
            velseif({
                ctx.loadState == PageStateType.IS_NO_DATA
            }) {
                Empty(PageStateType.getEmptyConfig(PageStateType.IS_NO_DATA))
            }
            velseif({
                ctx.loadState == PageStateType.LOAD_SUCCESS
            }) {
                LabelListViewContent(ctx)
            }
        }
    }
}

// 添加标签列表子视图
public fun ViewContainer<*, *>.LabelList(init: LabelListView.() -> Unit) {
    // init runs on the new view and sets its attr and event before the view is created.
    addChild(LabelListView()) {
        init()
    }
}
