/*
 * Writes the counts line under the name, 8pt below it, in mid grey, from the item's followCount
 * and resourceCount.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import style.fromHex

//关注人数和资源数
internal class LabelListViewBody1_4_1_5_1_1_3_5_1_1(
    private val item: LabelItem?,
    private val ctx: LabelListView
) : Function1<TextAttr, Unit> {

    override fun invoke(view: TextAttr) {

        view.marginTop(8f)

        view.fontSize(12f)

        view.fontWeight400()

        view.color(Color.fromHex("#A8A8A8"))


        val labelItem = item


        // A null item sets no text, only styling.
        labelItem?.apply {

            // 如果当前status为1，显示关注人数时要加1
            if(status == 1){
                // E.g. status 1, followCount 99, resourceCount 5 passes 100 to formatNumber;
                // resourceCount is appended raw.
                view.text(ctx.formatNumber(followCount+1) + "人关注 | " + resourceCount + "个资源")
            }else{
                view.text(ctx.formatNumber(followCount) + "人关注 | " + resourceCount + "个资源")
            }

        }


    }
}
