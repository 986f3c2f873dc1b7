/*
 * Sets the button label's text, 13pt size and colour from item status.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import style.fromHex

/**
 * 关注按钮文字 - 状态0显示"关注"，否则显示"已关注"
 */
internal class LabelListViewBody1_4_1_5_1_1_5_1_3_4_1(
    private val item: LabelItem?
) : Function1<TextAttr, Unit> {

    override fun invoke(view: TextAttr) {

        val labelItem = item

        // A null item fails both status checks and so shows the followed text in grey.
        if (labelItem?.status == 0) {

            view.text("关注")


        } else {

            view.text("已关注")

        }

        view.fontSize(13f)

        if (labelItem?.status == 0) {

            view.color(Color.fromHex("#FFFE6C35"))

        } else {

            // Same grey as the status 1 border of the button container.
            view.color(Color(0xFFD0D0D0))

        }

    }
}
