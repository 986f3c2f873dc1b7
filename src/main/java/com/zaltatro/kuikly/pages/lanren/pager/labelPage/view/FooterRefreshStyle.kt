package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.FooterRefreshAttr

/**
 * 底部刷新视图属性
 */
internal val FooterRefreshStyle: FooterRefreshAttr.() -> Unit = {
alignItemsCenter()  // 垂直居中
justifyContentCenter() // 水平居中
preloadDistance(-100f)
}
