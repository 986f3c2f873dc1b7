/*
 * Outer list container style: a column that fills the parent's remaining space, with a background
 * from parseColorPair.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr

import colorext.parseColorPair

internal val ListContainerAttr: DivAttr.() -> Unit = {
    // 填满父容器剩余空间
    flex(1f)
    flexDirectionColumn()

    backgroundColor(Color.parseColorPair("", ""))
}
