/*
 * A click anywhere on the modal clears page.modalShown, and this is the only modal event the class
 * handles.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.ModalEvent

internal class BodyDialogModalEvent(private val page: UserHomePage) :
    kotlin.Function1<ModalEvent, kotlin.Unit> {
    override fun invoke(modalEvent: ModalEvent) {
        modalEvent.click {
            page.modalShown = false
        }
    }
}
