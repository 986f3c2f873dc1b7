/*
 * Fills an LRBookShelfDownloadedView with the page's downloaded book and music state and sends its
 * events back to LRBookshelfDownloadPage. Attribute values come from page.viewModel and
 * page.pageAttr, and the view reference is handed to the page. Selection, edit and count events
 * update the page's selection state and forward the change to page.pageEvent.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download

import com.zaltatro.kuikly.pages.lanren.dt.LRPageId
import com.zaltatro.kuikly.pages.lanren.dtPage

/**
 * 已下载Tab内容
 */
class BodyListContentDownloaded(
    private val page: LRBookshelfDownloadPage
) : (LRBookShelfDownloadedView) -> Unit {

    override fun invoke(view: LRBookShelfDownloadedView) {
        with(view) {
            attr {
                dtPage {
                    pageId  =  LRPageId.BOOK_SHELF.id
                    preloadCount = 3
                    threshold = 0.5
                }
                flex(1f)
                padding()
                // Shown only when nothing is selected or everything is selected, so selectedCount
                // 2 with isAllSelected false hides the list.
                visible(page.selectedCount == 0 || page.isAllSelected)
                secondPageBarList= page.viewModel.secondPageBarList2
                downloadedBookList= page.viewModel.downloadedBookList2
                downloadedMusicList= page.viewModel.downloadedMusicList2
                downloadedBookTotalSize= page.viewModel.downloadedBookTotalSize2
                downloadedMusicTotalSize= page.viewModel.downloadedMusicTotalSize2
                downloadedBookFooterText = page.viewModel.downloadedBookFooterText2
                downloadedMusicFooterText = page.viewModel.downloadedMusicFooterText2
                footerStyle = page.pageAttr.footerStyle
                downloadedBookLoading = page.viewModel.isDownloadedBookLoading
                downloadedMusicLoading = page.viewModel.isDownloadedMusicLoading
                showDownloadTopView = page.viewModel.isShowDownloadTopView
                downloadTopViewTitle = page.viewModel.downloadTopViewTitle2
            }
            ref { ref ->
                page.setDownloadedViewRef(ref)
            }
            event{
                // The page's count for this id is updated before the change is forwarded to
                // pageEvent.
                onSelectionChanged {id, isSelected->
                    page.updateSelectionCountOf(id)
                    page.pageEvent.onSelectionChanged(id,isSelected)
                }
                onEditStart {
                    // Starting edit mode selects everything, and the check skips
                    // setAllSelected(true) when all items are already selected.
                    if(!page.isAllSelected) {
                        page.setAllSelected(true)
                    }
                }
                // The event's total is ignored; pageEvent receives the page's selectedCount and
                // the event's selected value, and the select-all state is refreshed afterwards.
                onCountChanged {selected, total ->
                    page.pageEvent.onCountChanged(page.selectedCount,selected)
                    page.updateSelectAllStateOf()
                }
            }
        }
    }
}
