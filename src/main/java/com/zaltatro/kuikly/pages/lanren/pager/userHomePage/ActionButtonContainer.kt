/*
 * Adds one Button to the given container and configures it through ActionButton with this label
 * and page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.views.compose.Button

internal class ActionButtonContainer(private val text: String, private val ctx: UserHomePage) : (ViewContainer<*, *>) -> Unit {
    override fun invoke(it: ViewContainer<*, *>) {
        it.Button(ActionButton(text, ctx))
    }
}
