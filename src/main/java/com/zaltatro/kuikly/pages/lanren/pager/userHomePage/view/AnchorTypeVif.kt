/*
 * Fills a conditional branch with the anchor-type icon and then its name label. The icon is added
 * first, so it comes before the text, and both read from the same UserHeaderView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text

internal class AnchorTypeVif(private val view: UserHeaderView) : Function1<ConditionView, Unit> {

    override fun invoke(it: ConditionView) {
        it.Image(AnchorTypeIconImage(view))
        it.Text(AnchorTypeNameText(view))
    }
}
