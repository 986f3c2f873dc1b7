package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.FooterRefreshAttr

// 底部上拉刷新控件：预加载距离为 0
internal val LabelFooterAttrLambda: (FooterRefreshAttr) -> Unit = {
    it.preloadDistance(0f)
}
