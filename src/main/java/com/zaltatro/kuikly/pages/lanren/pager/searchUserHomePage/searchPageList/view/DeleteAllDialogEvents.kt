/*
 * Wires the delete-all history confirmation dialog's events to the history view that owns it.
 * Every way the dialog closes resets showDeleteAllDialog. Only action button index 1 also clears
 * the history through the view model. After the dialog has exited, a notification asks the search
 * box to take focus again.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogEvent
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

class DeleteAllDialogEvents(val searchUserHistoryView: SearchUserHistoryView) :
    Function1<AlertDialogEvent, Unit> {
    override fun invoke(event: AlertDialogEvent) {
        event.clickActionButton {
            searchUserHistoryView.showDeleteAllDialog = false
            // Only index 1 clears the history; any other button index just closes the dialog.
            if (it == 1) {
                searchUserHistoryView.viewModel.clearHistory()
            }
        }
        event.willDismiss {
            searchUserHistoryView.showDeleteAllDialog = false
        }
        event.clickBackgroundMask {
            searchUserHistoryView.showDeleteAllDialog = false
        }
        event.alertDidExit {
            // Ask the search box to take focus again once the dialog has gone
            val params = JSONObject()
            params.put("isFocus", true)
            PageContextHelper.notifyModule(searchUserHistoryView)
                .postNotify("LR_EVENT_SEARCH_BLUR_AND_FOCUS", params)
        }
    }

}
