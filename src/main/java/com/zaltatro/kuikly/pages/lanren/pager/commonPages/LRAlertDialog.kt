package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.views.AlertDialog
import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogView

/** The pages' confirm dialog: Kuikly's alert dialog. */
fun ViewContainer<*, *>.LRAlertDialog(init: AlertDialogView.() -> Unit) = AlertDialog(init)
