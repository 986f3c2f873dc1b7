/*
 * Shows the download page's "已下载" page: a row of inner-tab titles taken from the view model's
 * secondPageBarList2, then, for the shown tab, either an empty state or a list of downloaded books
 * or songs. It finds its LRBookshelfDownloadPage in created and reads every list from that page's
 * viewModel, so it keeps no data of its own. Selection lives in each model's `selected` flag: a
 * tap while the page edits flips one flag and reports the new count to the page, and switching
 * tabs clears every flag and resets the count.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.DeclarativeBaseView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.directives.vfor
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NoDataView
import theme.ThemeColors

/** The download page that holds [this] view (its pages sit in the page's page list). */
internal fun DeclarativeBaseView<*, *>.downloadPage(): LRBookshelfDownloadPage {
    // Walks up the parents until it reaches the download page; the view must sit somewhere under a
    // LRBookshelfDownloadPage, or p ends up null and the cast throws.
    var p = parent
    while (p != null && p !is LRBookshelfDownloadPage) p = p.parent
    return p as LRBookshelfDownloadPage
}

/**
 * The "已下载" page: an inner tab each for the downloaded books and songs, the list of the tab
 * shown, or its empty state. While the page edits, a tap selects a row and the page counts them.
 */
class LRBookShelfDownloadedView : ComposeView<ComposeAttr, ComposeEvent>() {
    private var tab by observable(0)
    /**
     * Set in created; anything that reads viewModel before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var page: LRBookshelfDownloadPage
    private val viewModel get() = page.viewModel

    override fun createAttr() = ComposeAttr()
    override fun createEvent() = ComposeEvent()

    override fun created() {
        super.created()
        // The parent chain has to be in place by created, because downloadPage() walks it.
        page = downloadPage()
    }

    fun scrollToTab(index: Int, animated: Boolean) {
        // Only moves the tab: unlike selectTab, it leaves the flags and the page's count as they
        // are.
        tab = index
    }

    fun currentTabIndex(): Int = tab

    /**
     * Tab 0 reads the books; any other value reads the songs.
     */
    fun getSelectedItems(): kotlin.collections.List<Any> =
        if (tab == 0) viewModel.downloadedBooks.filter { it.selected } else viewModel.downloadedMusic.filter { it.selected }

    fun isDataEmpty(): Boolean = if (tab == 0) viewModel.downloadedBooks.isEmpty() else viewModel.downloadedMusic.isEmpty()

    /**
     * Clears both lists, not only the shown tab, so nothing stays selected on the hidden tab.
     */
    fun clearSelection() {
        viewModel.downloadedBooks.forEach { it.selected = false }
        viewModel.downloadedMusic.forEach { it.selected = false }
    }

    /**
     * Indexes the two-item secondPageBarList2, so tab has to be 0 or 1 here.
     */
    fun getReportParams(): Map<String, Any> =
        mapOf("lr_src_title" to "下载", "lr_src_sub_title" to viewModel.secondPageBarList2[tab].title)

    /** The lists follow the view model while hidden too: nothing waits for the page to show. */
    fun onVisibilityChanged(isVisible: Boolean) {}

    /**
     * Clears the flags before reporting a count of 0, and updates the select-all state last so
     * that it sees the cleared flags.
     */
    private fun selectTab(index: Int) {
        tab = index
        clearSelection()
        page.updateSelectionCount(0)
        page.updateSelectAllState()
    }

    private fun countSelection() = page.updateSelectionCount(getSelectedItems().size)

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr { flex(1f) }
            View {
                attr {
                    height(40f)
                    flexDirectionRow()
                    alignItemsCenter()
                    paddingLeft(16f)
                }
                // Runs once as the view is built, so the titles are fixed; only their colour
                // follows tab.
                ctx.viewModel.secondPageBarList2.forEachIndexed { index, item ->
                    Text {
                        attr {
                            text(item.title)
                            marginRight(16f)
                            fontSize(14f)
                            color(if (ctx.tab == index) ThemeColors.selectedColor() else ThemeColors.unselectedColor())
                        }
                        event { click { ctx.selectTab(index) } }
                    }
                }
            }
            // For tab 0 only an empty book list shows the empty state, and for tab 1 only an empty
            // song list; in every other case the list shows.
            vif({ ctx.tab == 0 && ctx.viewModel.downloadedBooks.isEmpty() }) {
                ctx.emptyState(this, "暂无已下载的书籍")
            }
            velseif({ ctx.tab == 1 && ctx.viewModel.downloadedMusic.isEmpty() }) {
                ctx.emptyState(this, "暂无已下载的音乐")
            }
            velse {
                List {
                    attr { flex(1f) }
                    vif({ ctx.tab == 0 }) {
                        vfor({ ctx.viewModel.downloadedBooks }) { book ->
                            ctx.row(this, book.parentName, "已下载${book.count}集", { book.selected }) {
                                // The flag is observable, so the row's highlight follows.
                                book.selected = !book.selected
                            }
                        }
                    }
                    velse {
                        vfor({ ctx.viewModel.downloadedMusic }) { song ->
                            ctx.row(this, song.music.songName, song.music.singerName, { song.selected }) {
                                song.selected = !song.selected
                            }
                        }
                    }
                }
            }
        }
    }

    private fun emptyState(container: ViewContainer<*, *>, text: String) {
        container.View {
            attr {
                flex(1f)
                allCenter()
            }
            NoDataView { attr { text(text) } }
        }
    }

    private fun row(container: ViewContainer<*, *>, title: String, subTitle: String, selected: () -> Boolean, toggle: () -> Unit) {
        val ctx = this
        container.View {
            attr {
                height(64f)
                flexDirectionRow()
                alignItemsCenter()
                paddingLeft(16f)
                // A row is highlighted only while the page edits and the row is selected.
                backgroundColor(if (ctx.page.isEditing() && selected()) Color(0x1AFF6A00L) else Color.TRANSPARENT)
            }
            Text { attr { text(title); fontSize(15f); color(ThemeColors.selectedColor()) } }
            Text { attr { text(subTitle); marginLeft(12f); fontSize(12f); color(ThemeColors.unselectedColor()) } }
            event {
                click {
                    // Outside editing, a tap does nothing.
                    if (ctx.page.isEditing()) {
                        toggle()
                        // Counts after the toggle, so the count the page gets includes this tap.
                        ctx.countSelection()
                    }
                }
            }
        }
    }
}
