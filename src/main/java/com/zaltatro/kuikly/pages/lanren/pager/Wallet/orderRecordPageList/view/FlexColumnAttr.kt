/*
 * Turns a div into a vertical column that fills leftover row space through flex 1, with a 10 right
 * margin.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view

import com.tencent.kuikly.core.views.DivAttr

/**
 * Flex列属性
 */
internal object FlexColumnAttr : Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        attr.flex(1f)
        attr.flexDirectionColumn()
        attr.marginRight(10f)
    }
}
