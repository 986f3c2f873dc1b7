package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.views.AlertDialog
import com.tencent.kuikly.core.views.AlertDialogAttr
import com.tencent.kuikly.core.views.AlertDialogView

/** The pages' alert dialog, shown while its attr's showAlert is set. */
fun ViewContainer<*, *>.LRAlertDialog(init: AlertDialogView.() -> Unit) = AlertDialog(init)

/** The two buttons of a confirm dialog: [cancel] (index 0) and [confirm] (index 1). */
fun AlertDialogAttr.dialogButtons(cancel: String, confirm: String) = actionButtons(cancel, confirm)

fun AlertDialogAttr.showCommonDialogButtons(cancel: String, confirm: String) = actionButtons(cancel, confirm)

/** What an LRAlertDialog's content block may set up on the dialog. */
class LRAlertDialogScope(val dialog: AlertDialogView) {
    /** The auto-renewal statement: one button that closes it. */
    fun showMangeDialog() {
        dialog.attr {
            title("自动续费声明")
            actionButtons("我知道了")
        }
    }
}

/** The pages' alert dialog with its content block [content] run first, then [init]. */
fun ViewContainer<*, *>.LRAlertDialog(content: LRAlertDialogScope.() -> Unit, init: AlertDialogView.() -> Unit) = AlertDialog {
    LRAlertDialogScope(this).content()
    init()
}

/** An alert dialog set up by [attrInit] and [eventInit] (hidden until its attr shows it). */
fun ViewContainer<*, *>.commonDialog(attrInit: AlertDialogAttr.() -> Unit, eventInit: com.tencent.kuikly.core.views.AlertDialogEvent.() -> Unit) = AlertDialog {
    attr(attrInit)
    event(eventInit)
}

/** The pages' confirm dialog, hidden until its attr's showAlert is set. */
fun ViewContainer<*, *>.showCommonDialog(init: AlertDialogView.() -> Unit) = AlertDialog(init)
