package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.base

import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.directives.vforIndex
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
 * (history, collect, download, follow), swiped or picked by tapping its title. The tabs' own
 * pages (LRBookshelfHistoryPage, LRBookshelfCollectPage, LRBookshelfDownloadPage,
 * LRBookshelfFollowPage) build on LRBookshelfBasePageList, which no file holds yet; until they
 * build, a tab's page shows its title.
 */
class LRBookshelfPage : BasePage() {
    private val tabs by observableList<BookshelfPageTab>()
    private var selected by observable(BookshelfPageTab.HISTORY.rawValue)
    private var pageListRef: ViewRef<PageListView<*, *>>? = null

    override fun created() {
        super.created()
        tabs.addAll(BookshelfPageTab.values().toList())
    }

    /** Shows the page of [tab]. */
    internal fun select(tab: BookshelfPageTab) {
        selected = tab.rawValue
        pageListRef?.view?.scrollToPageIndex(tab.rawValue)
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
            }
            PageList {
                ref { ctx.pageListRef = it }
                attr {
                    flex(1f)
                    flexDirectionRow()
                    pageItemWidth(ctx.pagerData.pageViewWidth)
                    pageItemHeight(ctx.pagerData.pageViewHeight - ctx.pagerData.statusBarHeight - 44f)
                    defaultPageIndex(ctx.selected)
                }
                event {
                    pageIndexDidChanged {
                        (it as? JSONObject)?.let { params -> ctx.selected = params.optInt("index") }
                    }
                }
                vforIndex({ ctx.tabs }) { tab, _, _ ->
                    View {
                        attr {
                            width(ctx.pagerData.pageViewWidth)
                            allCenter()
                        }
                        Text {
                            attr {
                                text(tab.toString())
                                fontSize(15f)
                                color(ThemeColors.unselectedColor())
                            }
                        }
                    }
                }
            }
        }
    }
}
