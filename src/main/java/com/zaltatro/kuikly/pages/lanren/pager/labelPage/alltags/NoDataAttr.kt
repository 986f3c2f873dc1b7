/*
 * Sets the empty-state view to flex 1f, with a fixed Chinese message as the main text and a
 * separate subtitle string.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.NoDataNewViewAttr

/**
 * 空态属性配置。
 */
object NoDataAttr : (NoDataNewViewAttr) -> Unit {
    override fun invoke(attr: NoDataNewViewAttr) {
        attr.flex(1f)
        attr.text("没有找到，居然没有")
        attr.subText("")
    }
}
