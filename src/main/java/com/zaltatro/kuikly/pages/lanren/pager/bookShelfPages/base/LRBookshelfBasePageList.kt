package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.base

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.PageList
import com.tencent.kuikly.core.views.PageListView
import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.component.pageBar.LRPageTabBar
import com.zaltatro.kuikly.pages.lanren.component.pageBar.PageBarItem

/** The bookshelf pages' bar of sub-tabs: the app's page tab bar. */
typealias LRBookshelfManagerPageBar = LRPageTabBar

/**
 * The base of the bookshelf's history, collect and download pages: a bar of sub-tabs
 * ([pageBarItems]) over a page list whose pages the subclass builds, and, while editing, the
 * editing bottom bar with the current page's buttons. The subclasses name the same hooks
 * differently (onPageChanged / onPageIndexChanged / onPageSelected, bottomBarItems /
 * getBottomBarItems / getBottomItems ...): each name hands on to the next, so whichever one a page
 * overrides is the one that runs.
 */
abstract class LRBookshelfBasePageList<A : ComposeAttr, E : ComposeEvent> : LRBaseComposeView<A, E>(), BookshelfBasePage {
    private val pageItems by observableList<PageBarItem>()
    private var currentPage by observable(0)
    private var editing by observable(false)
    private var canEdit by observable(true)
    private var canSelectAll by observable(true)
    private var canSelect by observable(true)
    private var cardHeightValue by observable(0f)

    /** Space above the page bar. */
    var topOffset by observable(0f)

    var pageBarRef: ViewRef<LRBookshelfManagerPageBar>? = null
    var pageListRef: ViewRef<PageListView<*, *>>? = null

    fun pageBarRef(): ViewRef<LRBookshelfManagerPageBar>? = pageBarRef
    fun pageListRef(): ViewRef<PageListView<*, *>>? = pageListRef

    val pageBarItems: ObservableList<PageBarItem> get() = pageItems
    fun pageBarItems(): ObservableList<PageBarItem> = pageItems

    /** The sub-tabs shown in the bar, one page each. */
    fun bindPageItems(items: List<PageBarItem>) = pageItems.diffUpdate(items)
    fun bindPageBarList(items: List<PageBarItem>) = bindPageItems(items)
    fun setPageBarList(items: List<PageBarItem>) = bindPageItems(items)

    fun currentIndex(): Int = currentPage
    fun currentPageIndex(): Int = currentPage

    fun isEditMode(): Boolean = editing
    @get:JvmName("isEditingValue")
    val isEditing: Boolean get() = editing
    fun isEditing(): Boolean = editing

    /** Batch mode: the editing state under the names the history pieces use. */
    fun isBatchMode(): Boolean = editing
    fun setBatchMode(value: Boolean) = setEditingState(value)
    @JvmName("setEditingMode")
    fun setEditing(value: Boolean) = setEditingState(value)

    /** Whether the page has anything to edit now (the bookshelf's manage button follows it). */
    fun setEditEnabled(enabled: Boolean) {
        canEdit = enabled
    }

    fun isEditEnabled(): Boolean = canEdit

    fun setSelectAllEnabled(enabled: Boolean) {
        canSelectAll = enabled
    }

    fun setSelectionEnabled(enabled: Boolean) {
        canSelect = enabled
    }

    fun setCardHeight(height: Float) {
        cardHeightValue = height
    }

    // BookshelfBasePage: what the bookshelf asks of its tab.
    override fun setEditingState(value: Boolean) {
        if (editing == value) return
        editing = value
        onEditingChanged(value)
        if (!value) clearSelection()
    }

    override fun onEditingChanged(newValue: Boolean) {}

    override fun getEditingBottomBarItems(): List<LRBookshelfEditingBottomBarItem> = bottomBarItems()

    override fun scrollToIndex(index: Int, tabIndex: Int) = scrollTo(index, tabIndex)

    override fun getSourceParams(): Map<String, Any> = getReportParams()

    override fun onPageAppear() = onAppear()

    override fun onPageHidden() = onPageDisappear()

    open fun getReportParams(): Map<String, Any> = emptyMap()
    open fun onAppear() = onPageShow()
    open fun onPageShow() {}
    open fun onPageDisappear() {}
    open fun onVisibilityChanged(isVisible: Boolean) {}

    open fun bottomBarItems(): List<LRBookshelfEditingBottomBarItem> = getBottomBarItems()
    open fun getBottomBarItems(): List<LRBookshelfEditingBottomBarItem> = getBottomItems()
    open fun getBottomItems(): List<LRBookshelfEditingBottomBarItem> = emptyList()

    open fun selectAll(isAllSelected: Boolean) {}
    open fun clearSelection() = resetSelection()
    open fun resetSelection() = onReset()
    open fun onReset() {}

    /** Reloads the whole page (the bookshelf was pulled or came back). */
    open fun reloadPageData() = onPageRefresh()
    open fun onPageRefresh() = onPullRefresh()
    open fun onPullRefresh() {}
    open fun reloadCurrentTab() = reloadPageData()

    open fun onPageChanged(index: Int) = onPageIndexChanged(index)
    open fun onPageIndexChanged(index: Int) = onPageSelected(index)
    open fun onPageSelected(index: Int) {}

    open fun darkModeChanged() {}

    /** Shows sub-tab [index] (and, where the page has them, its inner tab [position]). */
    open fun scrollTo(index: Int, position: Int) {
        performTaskWhenRenderViewDidLoad {
            pageBarRef?.view?.selectIndex(index, false)
            pageListRef?.view?.scrollToPageIndex(index, false)
        }
    }

    /** The pages of the page list, one per sub-tab. */
    open fun PageListView<*, *>.buildListContent() = bodyListContent()
    open fun PageListView<*, *>.bodyListContent() {}

    private fun pageShown(index: Int) {
        if (index == currentPage) return
        currentPage = index
        pageBarRef?.view?.selectIndex(index, false)
        onPageChanged(index)
    }

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                flex(1f)
                width(ctx.pagerData.pageViewWidth)
                paddingTop(ctx.topOffset)
            }
            LRPageTabBar {
                ref { ctx.pageBarRef = it }
                attr {
                    items.diffUpdate(ctx.pageItems.toList())
                    selectedIndex = ctx.currentPage
                }
                event {
                    onSelect { index ->
                        ctx.pageListRef?.view?.scrollToPageIndex(index, true)
                        ctx.pageShown(index)
                    }
                }
            }
            PageList {
                ref { ctx.pageListRef = it }
                attr {
                    flex(1f)
                    flexDirectionRow()
                    pageItemWidth(ctx.pagerData.pageViewWidth)
                    defaultPageIndex(ctx.currentPage)
                }
                event {
                    pageIndexDidChanged {
                        (it as? JSONObject)?.let { params -> ctx.pageShown(params.optInt("index")) }
                    }
                }
                with(ctx) { buildListContent() }
            }
            vif({ ctx.editing }) {
                LRBookshelfEditingBottomBar {
                    attr {
                        height(91f)
                        items.diffUpdate(ctx.bottomBarItems())
                    }
                }
            }
        }
    }
}
