/*
 * Sets up the order list to fill the remaining space with flex 1, hide its scroll indicator, set a
 * background colour and turn off bouncing.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.ListAttr
import colorext.colorOf

/**
 * 列表属性初始化
 */
internal object ListAttrInit : (ListAttr) -> Unit {
    override fun invoke(listAttr: ListAttr) {
        listAttr.flex(1f)
        listAttr.showScrollerIndicator(false)
        listAttr.backgroundColor(Color.colorOf("", ""))
        listAttr.bouncesEnable(false)
    }
}
