/*
 * Shows the download page's "下载中" page: one row per task from the view model's task list, with its
 * name and sizes in KB, or an empty state when no task is left. It finds its
 * LRBookshelfDownloadPage in created and reads the tasks through that page's viewModel. Drag begin
 * and end set `touching`, and the page's timer reads it through isTouching.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.directives.vfor
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NoDataView
import theme.ThemeColors

/**
 * The "下载中" page: the chapters still downloading with their progress, or its empty state. The
 * page's timer asks whether the list is being dragged ([isTouching]) before it refreshes.
 */
class LRBookShelfDownloadingView : ComposeView<ComposeAttr, ComposeEvent>() {
    private lateinit var page: LRBookshelfDownloadPage
    /**
     * A plain field, not observable, so changing it never re-renders the view.
     */
    private var touching = false

    override fun createAttr() = ComposeAttr()
    override fun createEvent() = ComposeEvent()

    override fun created() {
        super.created()
        page = downloadPage()
    }

    fun isTouching(): Boolean = touching

    /** Reloads the tasks from the app's download records. */
    fun refreshTaskList() = page.viewModel.loadDownloadingData {}

    override fun body(): ViewBuilder {
        val ctx = this
        // A lambda, so vif and vfor read the observable items afresh each time and follow every
        // update.
        val tasks = { ctx.page.viewModel.getDownloadingTaskList2()!!.items }
        return {
            attr { flex(1f) }
            vif({ tasks().isEmpty() }) {
                View {
                    attr {
                        flex(1f)
                        allCenter()
                    }
                    NoDataView { attr { text("暂无下载任务") } }
                }
            }
            velse {
                List {
                    attr { flex(1f) }
                    event {
                        // True from drag begin to drag end; only drags set it.
                        dragBegin { ctx.touching = true }
                        dragEnd { ctx.touching = false }
                    }
                    vfor(tasks) { task ->
                        View {
                            attr {
                                height(64f)
                                paddingLeft(16f)
                                justifyContentCenter()
                            }
                            // A task with an empty audioName is shown under its album's
                            // parentName.
                            Text { attr { text(task.audioName.ifEmpty { task.parentName }); fontSize(15f); color(ThemeColors.selectedColor()) } }
                            Text {
                                attr {
                                    // Integer division rounds down: 1536000 bytes shows as 1500KB,
                                    // and anything under 1024 bytes shows as 0KB.
                                    text("${task.downloadSize / 1024}KB / ${task.totalSize / 1024}KB")
                                    fontSize(12f)
                                    color(ThemeColors.unselectedColor())
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
