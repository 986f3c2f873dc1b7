/*
 * Puts the sweep image back at zero translation and clears the popup's btnTranslateFlag, ending
 * the shifted state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.base.Translate
import com.tencent.kuikly.core.views.ImageAttr

internal class VipDownloadBtnImageReset(
    private val ctx: VipDownloadPopupView
) : Function1<ImageAttr, Unit> {
    override fun invoke(attr: ImageAttr) {
        attr.transform(Translate(0f, 0f))
        ctx.btnTranslateFlag = false
    }
}
