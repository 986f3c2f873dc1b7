/*
 * Centres the refresh view's content on both axes by calling allCenter.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.RefreshAttr

/**
 * 设置 RefreshView 的属性
 */
internal object RefreshAttrInit : (RefreshAttr) -> Unit {
    override fun invoke(attr: RefreshAttr) {
        // 居中对齐
        attr.allCenter()
    }
}
