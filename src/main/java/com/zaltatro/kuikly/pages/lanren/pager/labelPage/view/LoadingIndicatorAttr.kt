package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.Scale
import com.tencent.kuikly.core.views.ActivityIndicatorAttr

/**
 * 活动指示器属性
 */
internal val LoadingIndicatorAttr: ActivityIndicatorAttr.() -> Unit = {
    // 使用灰色样式
    isGrayStyle(true)
    // 缩小到 70%
    transform(Scale(0.7f, 0.7f))
}
