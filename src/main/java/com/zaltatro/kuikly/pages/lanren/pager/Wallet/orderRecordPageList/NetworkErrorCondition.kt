/*
 * Fills the error branch with a NetworkError view and leaves its setup to NetworkErrorViewInit for
 * the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkError
import com.tencent.kuikly.core.directives.ConditionView

/**
 * 网络错误状态条件组件
 */
internal class NetworkErrorCondition(private val page: OrderRecordPage) : (ConditionView) -> Unit {
    override fun invoke(networkErrorCond: ConditionView) {
        networkErrorCond.NetworkError(NetworkErrorViewInit(page))
    }
}
