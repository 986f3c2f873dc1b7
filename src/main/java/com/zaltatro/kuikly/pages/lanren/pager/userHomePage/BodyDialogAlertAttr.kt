/*
 * Sets up the cancel-follow alert: its visibility comes from page.showCancelFollowDialog, and its
 * message names the anchor's nickname.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogAttr

internal class BodyDialogAlertAttr(private val page: UserHomePage) : kotlin.Function1<AlertDialogAttr, kotlin.Unit> {
    override fun invoke(alertAttr: AlertDialogAttr) {
        alertAttr.showAlert(page.showCancelFollowDialog)
        alertAttr.title("取消关注")
        alertAttr.message("确定取消关注${page.anchorInfo?.nickname}？")
    }
}
