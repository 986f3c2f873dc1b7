/*
 * Builds the upgrade button in order: it applies the button attributes, adds an image child and
 * then a rich text child, and attaches the event handlers. All of these are derived from the
 * shared popup view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.RichText
import com.tencent.kuikly.core.views.compose.ButtonView
import kotlin.jvm.internal.Ref

internal class VipLevelUpgradeButton(
    private val popupView: VipLevelUpgradePopupView
) : (ButtonView) -> Unit {
    override fun invoke(button: ButtonView) {
        button.attr(vipLevelUpgradeButtonAttr(popupView))
        // Holder shared with the image block
        val ref = Ref.ObjectRef<Any?>()
        button.Image(vipLevelUpgradeImageAttr(ref, popupView))
        button.RichText(vipLevelUpgradeRichTextAttr(popupView))
        button.event(vipLevelUpgradeButtonEvent(popupView))
    }
}
