/*
 * Sets up the action sheet: it shows in a window, its visibility follows page.actionSheetShown,
 * and page.pageOffsets builds its content over a custom backdrop.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.ActionSheetAttr
import com.tencent.kuikly.core.views.View
import sn.parseHexColor

internal class BodyDialogSheetAttr(private val page: UserHomePage) : kotlin.Function1<ActionSheetAttr, kotlin.Unit> {
    override fun invoke(sheetAttr: ActionSheetAttr) {
        sheetAttr.inWindow(true)
        sheetAttr.showActionSheet(page.actionSheetShown)
        
        sheetAttr.customContentView {
            // The builder runs with the sheet's content container as its receiver, so
            // page.pageOffsets adds its views there.
            page.pageOffsets.invoke(this)
        }
        
        sheetAttr.customBackgroundView {
            View {
                attr {
                    // Pinning all four edges at zero makes the backdrop fill the sheet area.
                    absolutePositionAllZero()
                    backgroundColor(Color.parseHexColor("#99000000"))
                }
            }
        }
        
    }
}
