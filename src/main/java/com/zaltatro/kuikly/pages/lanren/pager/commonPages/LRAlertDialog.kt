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

fun AlertDialogAttr.addCancelConfirmButtons(cancel: String, confirm: String) = actionButtons(cancel, confirm)

fun setCancelConfirmButtons(attr: AlertDialogAttr, cancel: String, confirm: String) = attr.actionButtons(cancel, confirm)

fun setCommonDialogButtons(attr: AlertDialogAttr, cancelText: String, confirmText: String) = attr.actionButtons(cancelText, confirmText)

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

/** The app dialog's first button (action button 0); set before [secondBtnText]. */
var AlertDialogAttr.firstBtnText: String
    get() = btnTexts().getOrNull(0).orEmpty()
    set(value) { actionButtons(value, btnTexts().getOrNull(1).orEmpty()) }

/** The app dialog's second button (action button 1). */
var AlertDialogAttr.secondBtnText: String
    get() = btnTexts().getOrNull(1).orEmpty()
    set(value) { actionButtons(btnTexts().getOrNull(0).orEmpty(), value) }

private fun AlertDialogAttr.btnTexts(): List<String> = (getProp("actionButtons") as? List<*>)?.map { it.toString() }.orEmpty()

/** [handler] runs when the first button is tapped. */
fun com.tencent.kuikly.core.views.AlertDialogEvent.onFirstBtnText(handler: () -> Unit) {
    (view?.attr as? AlertDialogAttr)?.onCancelClick = { _, _ -> handler() }
}

/** [handler] runs when the second button is tapped. */
fun com.tencent.kuikly.core.views.AlertDialogEvent.onSecondBtnText(handler: () -> Unit) {
    (view?.attr as? AlertDialogAttr)?.onConfirmClick = { _, _ -> handler() }
}

/** [handler] runs when the dialog is closed outside its buttons (its background tapped). */
fun com.tencent.kuikly.core.views.AlertDialogEvent.onCloseClick(handler: () -> Unit) = clickBackgroundMask { handler() }

/** The pages' two-button confirm dialog: [first] (the dismissing one) and [second] on [attr]. */
fun commonDialog(attr: AlertDialogAttr, first: String, second: String) {
    attr.actionButtons(first, second)
}
