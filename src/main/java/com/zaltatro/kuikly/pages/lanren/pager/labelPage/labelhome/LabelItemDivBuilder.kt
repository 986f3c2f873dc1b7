/*
 * Builds the view for one LabelItem2 row: it applies the shared LabelItemAttr styling, adds an
 * event handler bound to the page and item, adds an image and a content child, and then adds a
 * LabelItemElse child that is rendered only while LabelItemCondition holds.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem2
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.View

class LabelItemDivBuilder(
    private val ctx: LabelHomePage,
    private val item: LabelItem2
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(LabelItemAttr)
        view.event(LabelItemEvent(ctx, item))
        view.Image(LabelItemImage(item))
        view.View(LabelItemContent(item, ctx))
        view.vif(LabelItemCondition(item), LabelItemElse(item))
    }
}
