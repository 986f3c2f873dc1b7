/*
 * Styles the price button's title as 12pt medium-weight text showing the formatted price and a
 * model-dependent suffix.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import colorutils.solidColor
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

internal class VipPrivateTitleAttrLambda(
    private val view: UserInfoVipPrivateView,
) : Function1<TextAttr, Unit> {
    override fun invoke(titleAttr: TextAttr) {
        // The text is VipUtils.formatPrice(miniPrice) followed by getPriceText(vipModel), computed
        // when the attribute block runs.
        titleAttr.text("" + VipUtils.formatPrice(view.attr.miniPrice) + view.getPriceText(view.attr.vipModel))
        titleAttr.fontSize(12.0f)
        titleAttr.fontWeight500()
        titleAttr.color(Color.solidColor(""))
    }
}
