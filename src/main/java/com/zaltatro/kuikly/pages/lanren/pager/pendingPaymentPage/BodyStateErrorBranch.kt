/*
 * Mounts the network error view into the body state's condition view, building it with a
 * NetworkErrorViewBuilder bound to the same page so its events reach that page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkError
import com.tencent.kuikly.core.directives.ConditionView

/**
 * 页面 body 状态的网络错误分支：在条件视图中挂载网络错误视图。
 */
internal class BodyStateErrorBranch(
    private val page: PendingPaymentPage,
) : (ConditionView) -> Unit {

    override fun invoke(view: ConditionView) {
        view.NetworkError(
            NetworkErrorViewBuilder(page),
        )
    }
}
