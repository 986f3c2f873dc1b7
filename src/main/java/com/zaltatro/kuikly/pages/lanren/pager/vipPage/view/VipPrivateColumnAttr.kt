/*
 * Stacks children vertically; the column grows to fill free space.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.DivAttr

internal val VipPrivateColumnAttr: DivAttr.() -> Unit = {
    flexDirectionColumn()
    flex(1f)
}
