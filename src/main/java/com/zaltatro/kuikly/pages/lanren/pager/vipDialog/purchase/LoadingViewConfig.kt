/*
 * Configuration callback passed to bindLoadingView; its body is empty, so the LRLoadingView gets
 * no settings here.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.zaltatro.kuikly.pages.lanren.common.others.LRLoadingView

internal object LoadingViewConfig : (LRLoadingView) -> Unit {
    override fun invoke(loadingView: LRLoadingView) {
    }
}
