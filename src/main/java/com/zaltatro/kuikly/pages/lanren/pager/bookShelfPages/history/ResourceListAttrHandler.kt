/*
 * Fills in the audiobook resource list's attributes from the page, its view model and network
 * status: labels, layout, data, batch selection, player item, extra content, and empty or loading
 * states.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.BookshelfResourceListAttr
import network.NetworkMonitor

/**
 * 历史页听书资源列表的 attr 回调，同步列表数据、选择态、加载与空态。
 */
internal class ResourceListAttrHandler(
    private val page: LRBookshelfHistoryPage
) : (BookshelfResourceListAttr) -> Unit {
    override fun invoke(attr: BookshelfResourceListAttr) {
        attr.setSourcePage("历史")
        attr.setCategory("听书")
        attr.setOptionEnabled(true)
        attr.flex(1f)
        attr.applyListLayout()
        attr.setResourceList(page.viewModel.resourceList())
        attr.setResourceListMeta(page.viewModel.resourceListMeta())
        // Batch mode shows here only while tab index 0 is current.
        attr.setBatchMode(
            page.currentTab() == 0 &&
                    page.isBatchMode()
        )
        attr.setPlayerItem(page.playerItemOf())
        // Post-load empty also needs the loaded flag; the plain empty and loading flags below
        // split an empty list on the reload check, so at most one of those two is on.
        attr.setShowEmptyAfterLoad(page.audioBookLoadedOf() && page.viewModel.resourceList().isEmpty())
        attr.setShowExtra(page.attrOf().isExtraEnabled() && NetworkMonitor.isNetworkAvailable())
        // Both extra flags need the page's extra switch and a network; the short-list one also
        // needs at most 5 items, so 5 items give true and 6 give false.
        attr.setShowExtraForShortList(page.attrOf().isExtraEnabled() && NetworkMonitor.isNetworkAvailable() && page.viewModel.resourceList().size <= 5)
        attr.setShowEmpty(page.reloadingAudioBookOf().not() && page.viewModel.resourceList().isEmpty())
        attr.setSharedListState(page.sharedListState())
        attr.setLoading(page.reloadingAudioBookOf() && page.viewModel.resourceList().isEmpty())
        attr.setExtraData(page.attrOf().extraData())
        // 顶部偏移 = 状态栏（Android）或安全区顶部（其他平台）+ 44
        attr.setTopOffset(
            44 + if (page.pagerData.isAndroid) {
                page.pagerData.statusBarHeight
            } else {
                page.pagerData.safeAreaInsets.top
            }
        )
    }
}
