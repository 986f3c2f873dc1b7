package com.zaltatro.kuikly.pages.lanren.view.status

/** The pages' alert dialog: Kuikly's alert dialog, under the names the pages import. */
typealias AlertDialogView = com.tencent.kuikly.core.views.AlertDialogView
typealias AlertDialogAttr = com.tencent.kuikly.core.views.AlertDialogAttr
typealias AlertDialogEvent = com.tencent.kuikly.core.views.AlertDialogEvent
