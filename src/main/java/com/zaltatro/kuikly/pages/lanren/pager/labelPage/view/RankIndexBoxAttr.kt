/*
 * The height of 65 matches the cover cell, so the centered number lines up with the cover
 * vertically.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.DivAttr

internal val RankIndexBoxAttr: (DivAttr.() -> Unit) = {
    width(35f)
    height(65f)
    allCenter()
}
