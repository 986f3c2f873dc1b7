/*
 * Styles the loading animation as a 24 by 24 PAG view with a 12 top margin. It plays
 * animation_loading.pag from the common assets.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.PAGViewAttr

/**
 * 加载动画组件的属性配置
 */
internal object LoadingAttr : (PAGViewAttr) -> Unit {
    override fun invoke(attr: PAGViewAttr) {
        attr.marginTop(12f)
        attr.size(24f, 24f)
        // 加载动画资源
        attr.src(ImageUri.commonAssets("animation_loading.pag"))
        attr.repeatCount(0)
    }
}
