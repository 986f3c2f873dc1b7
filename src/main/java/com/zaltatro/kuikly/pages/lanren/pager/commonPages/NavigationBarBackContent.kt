/*
 * Builds the back button when its condition holds, by adding an image to the conditional container
 * and setting it up with NavigationBarBackImage.
 */
package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Image

internal class NavigationBarBackContent(private val ctx: NavigationBar) : (ConditionView) -> Unit {
    override fun invoke(p1: ConditionView) {
        p1.Image(NavigationBarBackImage(ctx))
    }
}
