/*
 * Renders a NetworkError view that fills the page height and centres its content.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkError
import com.tencent.kuikly.core.directives.ConditionView

internal class LabelListView_body_1_8(private val view: LabelListView): (ConditionView) -> Unit {
    override fun invoke(it: ConditionView) {
        it.NetworkError {
            attr {
                flex(1f)
                height(pagerData.pageViewHeight)
                justifyContentCenter()
                alignItemsCenter()
                // Retry first sets loadState to IS_LOADING and then calls initData again, so the
                // view stops matching NETWORK_ERROR before the new load begins.
                onRetry {
                    this@LabelListView_body_1_8.view.loadState = PageStateType.IS_LOADING
                    this@LabelListView_body_1_8.view.initData()
                }
            }
        }
    }
}
