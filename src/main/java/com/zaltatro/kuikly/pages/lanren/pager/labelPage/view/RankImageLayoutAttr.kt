/*
 * Makes the container 65 square, the same size as the cover image, with a left margin of 5.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.DivAttr

internal val RankImageLayoutAttr: (DivAttr.() -> Unit) = {
    width(65f)
    height(65f)
    margin(left = 5f)
}
