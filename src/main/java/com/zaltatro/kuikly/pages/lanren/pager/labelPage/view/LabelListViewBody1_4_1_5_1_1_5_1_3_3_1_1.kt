/*
 * Draws a 16pt "+" in the orange that the button label also uses for status 0.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import style.fromHex

internal object LabelListViewBody1_4_1_5_1_1_5_1_3_3_1_1 : Function1<TextAttr, Unit> {

    override fun invoke(view: TextAttr) {


        view.text("+")

        view.fontSize(16f)

        view.color(Color.fromHex("#FFFE6C35"))

    }
}
