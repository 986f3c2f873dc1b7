/*
 * Binds an LRBookShelfDownloadingView to the page's downloading task list, edit mode, styles and
 * counts, gives its reference to the page, and reloads the downloading data on pull-to-refresh.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download

import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.reactive.collection.ObservableList

/**
 * 下载中Tab内容
 */
class BodyListContentDownloading(
    private val page: LRBookshelfDownloadPage
) : (LRBookShelfDownloadingView) -> Unit {
    override fun invoke(view: LRBookShelfDownloadingView) {
        with(view) {
            attr {
                flex(1f)
                // A null task list falls back to a new empty ObservableList, so the view is always
                // given a list.
                dataList = page.viewModel.downloadingTaskList2?.items ?: ObservableList()
                editMode = page.editMode
                listStyle = page.pageAttr.listStyle
                showDownloadingTopView = page.viewModel.isShowDownloadingTopView
                downloadingTopViewTitle = page.viewModel.downloadingTopViewTitle2
                runningCount = page.viewModel.runningCount2
                emptyStyle = page.pageAttr.emptyStyle

            }
            ref { ref ->
                page.setDownloadingViewRef(ref)

            }
            event{
                onRefresh { onRefreshed ->
                    // 下拉刷新时，重新加载数据
                    CoroutineUtils.launch(this.pager.lifecycleScope) {
                        // Runs in the pager's lifecycle scope, and onRefreshed is also passed to
                        // loadDownloadingData as its callback.
                        try {
                            page.viewModel.loadDownloadingData{onRefreshed()}
                        } catch (e: Exception) {
                            // A failed load is only logged and not rethrown.
                            LogUtils.d(page.pageTag, "刷新下载任务时加载数据失败: ${e.message}")
                        }finally {
                            // The finally block calls onRefreshed even when loading throws, so the
                            // refresh is always ended.
                            onRefreshed()
                        }
                    }
                }
            }
        }

    }
}
