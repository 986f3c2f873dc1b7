package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.AlertDialogAttr
import com.tencent.kuikly.core.views.AlertDialogEvent

/*
 * The confirm dialog's (LRAlertDialog) names as the user home page sets them: a message, the confirm and cancel
 * button texts, and a handler for each button (cancel is button 0, confirm button 1, as in
 * dialogButtons).
 */

var AlertDialogAttr.message: String
    get() = getProp("message") as? String ?: ""
    set(value) {
        message(value)
    }

var AlertDialogAttr.confirmText: String
    get() = getProp(CONFIRM_TEXT) as? String ?: ""
    set(value) {
        setProp(CONFIRM_TEXT, value)
        actionButtons(cancelText, value)
    }

var AlertDialogAttr.cancelText: String
    get() = getProp(CANCEL_TEXT) as? String ?: ""
    set(value) {
        setProp(CANCEL_TEXT, value)
        actionButtons(value, confirmText)
    }

var AlertDialogEvent.onConfirm: (() -> Unit)?
    get() = if (hasHandler(ON_CONFIRM)) ({ onFireEvent(ON_CONFIRM, null); Unit }) else null
    set(value) = setButtonHandler(ON_CONFIRM, value)

var AlertDialogEvent.onCancel: (() -> Unit)?
    get() = if (hasHandler(ON_CANCEL)) ({ onFireEvent(ON_CANCEL, null); Unit }) else null
    set(value) = setButtonHandler(ON_CANCEL, value)

private fun AlertDialogEvent.setButtonHandler(name: String, handler: (() -> Unit)?) {
    if (handler == null) unRegister(name) else register(name) { handler() }
    clickActionButton { index -> onFireEvent(if (index == 1) ON_CONFIRM else ON_CANCEL, null) }
}

private const val CONFIRM_TEXT = "confirmText"
private const val CANCEL_TEXT = "cancelText"
private const val ON_CONFIRM = "onConfirm"
private const val ON_CANCEL = "onCancel"
