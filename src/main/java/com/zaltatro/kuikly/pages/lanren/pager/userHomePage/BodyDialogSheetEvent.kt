/*
 * A tap on the sheet's background mask clears page.actionSheetShown, and this is the only sheet
 * event the class handles.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.ActionSheetEvent

internal class BodyDialogSheetEvent(private val page: UserHomePage) :
    kotlin.Function1<ActionSheetEvent, kotlin.Unit> {
    override fun invoke(sheetEvent: ActionSheetEvent) {
        sheetEvent.clickBackgroundMask {
            page.actionSheetShown = false
        }
    }
}
