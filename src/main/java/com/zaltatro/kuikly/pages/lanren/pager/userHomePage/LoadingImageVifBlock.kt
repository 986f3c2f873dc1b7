/*
 * The vif body: it adds one Image to the condition view, which LoadingImageBlock then configures.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Image

internal class LoadingImageVifBlock(
    private val loadingHeight: Float,
    private val page: UserHomePage
) : (ConditionView) -> Unit {

    override fun invoke(conditionView: ConditionView) {
        conditionView.Image(LoadingImageBlock(loadingHeight, page))
    }
}
