/*
 * Configures the confirmation alert for clearing all search history: its visibility follows
 * view.showDeleteAllDialog, its title is empty and its message warns that cleared history cannot
 * be restored.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogAttr

class SearchUserHistoryDialogConfig(
    private val view: SearchUserHistoryView,
) : (AlertDialogAttr) -> Unit {
    override fun invoke(attr: AlertDialogAttr) {
        attr.showAlert(view.showDeleteAllDialog)
        attr.title("")
        attr.message("历史内容清除后将无法恢复，是否全部清除")
    }
}
