/*
 * Builds the bookshelf: a header row of tab titles, an optional select-all text and the "管理"/"完成"
 * button, over a page list with one page per BookshelfPageTab. `selected` holds the raw value of
 * the shown tab, and a title tap (select) and a swipe (pageIndexDidChanged) both end in
 * pageChanged, which takes the old page out of editing, hides it and makes the new page appear.
 * Each page is recorded in tabPages as it is added, so the manage and select-all buttons act on
 * the shown page only. The editing flag lives here and reaches the page through setEditingState.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.base

import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect.LRBookshelfCollectPage
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download.LRBookshelfDownloadPage
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow.LRBookshelfFollowPage
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history.LRBookshelfHistoryPage
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.PageList
import com.tencent.kuikly.core.views.PageListView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import theme.ThemeColors

/**
 * The bookshelf (registered as "BookshelfPage"): a tab bar over one page per BookshelfPageTab
 * (history, collect, download, follow), swiped or picked by tapping its title: the
 * LRBookshelfHistoryPage, LRBookshelfCollectPage, LRBookshelfDownloadPage and
 * LRBookshelfFollowPage, told when they appear and are hidden.
 */
class LRBookshelfPage : BasePage() {
    /**
     * Holds every BookshelfPageTab in declaration order, and that order is the order of the page
     * list; since pages are found by rawValue, each tab's rawValue must equal its position.
     */
    private val tabs by observableList<BookshelfPageTab>()
    /**
     * Raw value of the shown tab; the bookshelf opens on HISTORY.
     */
    private var selected by observable(BookshelfPageTab.HISTORY.rawValue)
    private var pageListRef: ViewRef<PageListView<*, *>>? = null
    /**
     * Filled in body as each page is added; while it is empty, currentPage() is null and the
     * manage button does nothing.
     */
    private val tabPages = HashMap<BookshelfPageTab, BookshelfBasePage>()

    override fun created() {
        super.created()
        // values() keeps the enum's declaration order, which sets both the title order and the
        // page order.
        tabs.addAll(BookshelfPageTab.values().toList())
    }

    /** Shows the page of [tab]. */
    internal fun select(tab: BookshelfPageTab) {
        // If the list also reports this move through pageIndexDidChanged, that second pageChanged
        // returns at once, because selected already equals the index.
        pageListRef?.view?.scrollToPageIndex(tab.rawValue)
        pageChanged(tab.rawValue)
    }

    private var editing by observable(false)

    /**
     * Null when selected names no tab or when that tab's page has not been added yet.
     */
    private fun currentPage(): BookshelfBasePage? = BookshelfPageTab.fromRawValue(selected)?.let { tabPages[it] }

    /** The manage button: the shown tab's page enters or leaves editing. */
    internal fun toggleEditing() {
        // Returns before flipping editing, so the button's text never disagrees with a page that
        // was never told.
        val page = currentPage() ?: return
        editing = !editing
        page.setEditingState(editing)
    }

    /** The page at [index] is shown: the one before is hidden (and leaves editing) and the new one appears. */
    private fun pageChanged(index: Int) {
        // A repeated report of the same page changes nothing and does not fire onPageHidden or
        // onPageAppear twice.
        if (index == selected) return
        // Runs while selected still names the old tab, so it is the old page that leaves editing.
        // Example: editing on HISTORY (0), swipe to COLLECT (1): HISTORY gets
        // setEditingState(false) and onPageHidden, editing becomes false, then COLLECT gets
        // onPageAppear.
        if (editing) toggleEditing()
        BookshelfPageTab.fromRawValue(selected)?.let { tabPages[it]?.onPageHidden() }
        selected = index
        BookshelfPageTab.fromRawValue(index)?.let { tabPages[it]?.onPageAppear() }
    }

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                paddingTop(ctx.pagerData.statusBarHeight)
                backgroundColor(ThemeColors.pageBackground())
            }
            View {
                attr {
                    height(44f)
                    flexDirectionRow()
                    alignItemsCenter()
                    paddingLeft(12f)
                }
                vforIndex({ ctx.tabs }) { tab, _, _ ->
                    Text {
                        attr {
                            text(tab.toString())
                            marginRight(20f)
                            // The shown tab's title is larger, bolder and coloured as selected.
                            if (ctx.selected == tab.rawValue) {
                                fontSize(20f)
                                fontWeight600()
                                color(ThemeColors.selectedColor())
                            } else {
                                fontSize(15f)
                                color(ThemeColors.unselectedColor())
                            }
                        }
                        event {
                            click { ctx.select(tab) }
                        }
                    }
                }
                View { attr { flex(1f) } }
                vif({ ctx.editing }) {
                    Text {
                        attr {
                            marginRight(16f)
                            fontSize(15f)
                            color(ThemeColors.unselectedColor())
                            text("全选")
                        }
                        event {
                            // Only pages built on LRBookshelfBasePageList get selectAll(true); for
                            // any other BookshelfBasePage the tap does nothing.
                            click { (ctx.currentPage() as? LRBookshelfBasePageList<*, *>)?.selectAll(true) }
                        }
                    }
                }
                Text {
                    attr {
                        marginRight(12f)
                        fontSize(15f)
                        color(ThemeColors.unselectedColor())
                        text(if (ctx.editing) "完成" else "管理")
                    }
                    event {
                        click { ctx.toggleEditing() }
                    }
                }
            }
            PageList {
                ref { ctx.pageListRef = it }
                attr {
                    flex(1f)
                    flexDirectionRow()
                    pageItemWidth(ctx.pagerData.pageViewWidth)
                    // The page fills what is left below the status bar and the 44 high header,
                    // e.g. 800 - 40 - 44 = 716.
                    pageItemHeight(ctx.pagerData.pageViewHeight - ctx.pagerData.statusBarHeight - 44f)
                    defaultPageIndex(ctx.selected)
                }
                event {
                    // The index arrives in a JSONObject; optInt reads a missing index as 0, which
                    // selects HISTORY.
                    pageIndexDidChanged {
                        (it as? JSONObject)?.let { params -> ctx.pageChanged(params.optInt("index")) }
                    }
                }
                vforIndex({ ctx.tabs }) { tab, _, _ ->
                    val tabPage = when (tab) {
                        BookshelfPageTab.HISTORY -> LRBookshelfHistoryPage()
                        BookshelfPageTab.COLLECT -> LRBookshelfCollectPage()
                        BookshelfPageTab.FOLLOW -> LRBookshelfFollowPage()
                        BookshelfPageTab.DOWNLOAD -> LRBookshelfDownloadPage()
                    }
                    addChild(tabPage) {
                        // The page's init runs here, so the map entry exists before the page can
                        // be shown or edited.
                        ctx.tabPages[tab] = this as BookshelfBasePage
                    }
                    // The page shown first appears as the bookshelf opens.
                    if (tab.rawValue == ctx.selected) (tabPage as BookshelfBasePage).onPageAppear()
                }
            }
        }
    }
}
