package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.ActivityIndicatorView

/**
 * 加载指示器内容构建器
 */
internal val LoadingIndicatorContent: ActivityIndicatorView.() -> Unit = {
    attr(LoadingIndicatorAttr)
}
