/*
 * Styles the follow button's container: a 60 by 27 pill with centred content and a 1pt solid
 * border whose colour tracks the item's follow status.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import style.ThemeColors
import style.fromHex

//关注按钮
internal class LabelListViewBody1_4_1_5_1_1_5_1_1(
    private val item: LabelItem?
) : Function1<DivAttr, Unit> {

    override fun invoke(view: DivAttr) {


        // 如果当前status为1，显示灰色框样式
        val labelItem = item
        // A null item gets no border; sizing below still applies.
        labelItem?.apply {

            if (status == 1) {

                view.border(
                    Border(
                        1f,
                        BorderStyle.SOLID,
                        Color.fromHex("#FFD0D0D0")
                    )
                )

            } else {

                // Any status other than 1, including 0, gets the theme's tab-select colour.
                view.border(
                    Border(
                        1f,
                        BorderStyle.SOLID,
                        ThemeColors.getTabSelectColor()
                    )
                )


            }

        }


        view.width(60f)

        view.height(27f)

        view.alignItemsCenter()

        view.justifyContentCenter()

        // 13.5 is half the 27 height, so the ends are fully round.
        view.borderRadius(13.5f)
    }
}
