/*
 * Sets any container's background to a colour built by colorext's parseColorPair helper.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ContainerAttr

import colorext.parseColorPair

internal val ContainerBackgroundAttr: ContainerAttr.() -> Unit = {
    backgroundColor(Color.parseColorPair("", ""))
}
