/*
 * Builds the tappable more row from its container attributes and a click that opens the sub
 * ranking page. The label text is added before the arrow image, so the arrow follows the text.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text

internal class RankItemViewBuilder(private val page: LabelHomePage) : Function1<DivView, Unit> {
    override fun invoke(view: DivView) {
        view.attr(RankItemContainerAttr)
        view.event(RankItemClickBinder(page))
        view.Text(MoreTextBuilder)
        view.Image(ArrowImageBuilder)
    }


}
