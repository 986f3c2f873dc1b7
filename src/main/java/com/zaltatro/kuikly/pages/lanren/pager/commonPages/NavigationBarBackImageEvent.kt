/*
 * Attaches a click handler to the back image, built around that same image event.
 */
package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.tencent.kuikly.core.views.ImageEvent

internal object NavigationBarBackImageEvent : (ImageEvent) -> Unit {
    override fun invoke(p1: ImageEvent) {
        p1.click(NavigationBarBackClick(p1))
    }
}
