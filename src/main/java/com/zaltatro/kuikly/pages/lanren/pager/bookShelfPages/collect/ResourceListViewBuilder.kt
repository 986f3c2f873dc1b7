/*
 * Configures the collected-resource list. It binds the ref and attributes through page helpers,
 * plays a resource on click, enters selection mode when an item is checked, and loads further
 * pages on load-more.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.common.player.LRPlayerHelper
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfResourceListView
import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils

/**
 * 构建资源列表视图
 *
 * 配置资源列表的属性、事件处理和引用
 */
private class ResourceListViewBuilder(private val page: LRBookshelfCollectBookPage) : (LRBookshelfResourceListView) -> Unit {
    override fun invoke(view: LRBookshelfResourceListView) {
        with(view) {
            ref(bindResourceListRef(page))
            attr(buildResourceListAttr(page))
            event {
                onSelectedChanged(selectedChangedHandler(page))
                onItemClick { resource, _ ->
                    LRPlayerHelper.playResource(resource)
                }
                onItemChecked { resource ->
                    if (!page.selectionState.isSelecting) {
                        page.editHandler.onEditStart.invoke()
                        resource.res_selected = true
                        page.setSelectedCount(1)
                    }
                }
                onLoadMore {
                    // Loading runs in a coroutine launched in pager.lifecycleScope. The list is
                    // updated through page.resourceListRef, and each call is skipped if the ref or
                    // its view is null.
                    CoroutineUtils.launch(pager.lifecycleScope) {
                        try {
                            page.viewModel.loadMoreBooks()
                            // hasMoreData is refreshed after every successful load, so the list
                            // stops requesting pages once the view-model reports none left.
                            page.resourceListRef?.view?.attr { setHasMoreData(page.viewModel.hasMoreBookData2) }
                            // If more data remains, the refresh indicator simply ends. Otherwise
                            // the no-more footer is shown.
                            if (page.viewModel.hasMoreBookData2) {
                                page.resourceListRef?.view?.endRefresh()
                            } else {
                                page.resourceListRef?.view?.showNoMore()
                            }
                            LogUtils.info("LRBookshelfCollectBookPage", "loadMoreBooks success, hasMore: ${page.viewModel.hasMoreBookData2}")
                        } catch (e: Exception) {
                            // Any exception from loading shows the error state and is logged,
                            // rather than propagating out of the coroutine.
                            page.resourceListRef?.view?.showLoadError()
                            LogUtils.error("LRBookshelfCollectBookPage", "loadMoreBooks failed: ${e.message}")
                        }
                    }
                }
            }
        }
    }
}
