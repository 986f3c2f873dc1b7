/*
 * Sets up the bookshelf collect book page. It registers the page's view ref with the owning page
 * and fills its attributes from the page's edit, selection and paging state. It also connects the
 * book page's events back to the page. The selection and index handlers update the page's counters
 * and edit flags first, and only then forward to the page's own event handlers.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.dt.LRPageId
import com.zaltatro.kuikly.pages.lanren.dtPage

internal class BookPageConfig(
    private val page: LRBookshelfCollectPage
) : (LRBookshelfCollectBookPage) -> Unit {
    
    override fun invoke(bookPage: LRBookshelfCollectBookPage) {
        // Set ref handler
        with(bookPage) {
            ref {
                page.setBookPageRefOf(it)
            }
        }
        
        bookPage.attr {
            dtPage(this) {
                pageId(LRPageId.BOOK_SHELF.id)
                mode(3)
                alpha(0.5)
            }
            // 书籍页面属性配置
            showEmptyHint(page.selectedCount == 0 && page.isEditing)
            total(page.getAttrOf().count())
            index(page.getAttrOf().index())
            pageSize(page.getAttrOf().size())
        }
        
        bookPage.event {
            selectedChangedHandler = { selected, allSelected ->
                page.updateSelectedCountOf(selected)
                page.getEventOf().manageableUpdatedHandler.invoke(selected, allSelected)
            }
            endEditingHandler = {
                page.resetSelection()
            }
            startEditingHandler = {
                // 进入编辑态
                if (!page.isEditing) {
                    // Edit mode is switched on only when it is off, so repeated start events do
                    // not call setEditing again.
                    page.setEditing(true)
                }
            }
            dataUpdatedHandler = {
                page.updateEditStateOf()
                page.updateSelectAllStateOf()
            }
            manageableUpdatedHandler = {
                page.updateSelectAllStateOf()
            }
            indexChangedHandler = { index, _ ->
                page.updateEditStateOf()
                page.updateSelectAllStateOf()
                // 转发索引变化事件，包含选中数量
                page.getEventOf().indexChangedHandler.invoke(page.selectedCount, index)
            }
        }
    }
}
