/*
 * Loop body over a list of tag strings that adds one child view per item, passing the item's index
 * and text to TagView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.directives.LoopDirectivesView
import com.tencent.kuikly.core.views.View

internal class TagLoop(
    val page: UserHomePage,
) : (LoopDirectivesView<String>, String, Int, Int) -> Unit {
    override fun invoke(
        loopDirectivesView: LoopDirectivesView<String>,
        item: String,
        index: Int,
        count: Int,
    ) {
        loopDirectivesView.View(TagView(index, item, this@TagLoop.page))
    }
}
