/*
 * Returns the gradient image to an untranslated position and clears the popup's flag.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.base.Translate
import com.tencent.kuikly.core.views.ImageAttr

internal class BtnAnimateResetAttr(private val popup: VipLevelUpgradePopupView) : (ImageAttr) -> Unit {
    override operator fun invoke(attr: ImageAttr) {
        attr.transform(Translate(0f, 0f))
        // With the flag false, the attributes drop the translate, ready for the next run.
        VipLevelUpgradePopupView.callSetBtnTranslateAnimationFlag(popup, false)
    }
}
