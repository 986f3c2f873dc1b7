/*
 * Adds one child View to the given container and styles it through LineView with the stored height
 * and color, so one instance can be applied to several containers.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.views.View

internal class CreateLineViewBlock(
    val height: Float,
    val color: Color,
) : (ViewContainer<*, *>) -> Unit {
    override fun invoke(viewContainer: ViewContainer<*, *>) {
        viewContainer.View(LineView(this@CreateLineViewBlock.height, this@CreateLineViewBlock.color))
    }
}
