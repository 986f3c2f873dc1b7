/*
 * Sizes the follow icon to 12 by 12 and loads its image from the page's bundled assets.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

/**
 * 关注图标属性
 */
internal object FollowIconAttr : Function1<ImageAttr, Unit> {
    override fun invoke(attr: ImageAttr) {
        attr.size(12f, 12f)
        attr.src(ImageUri.pageAssets("icon_attention_plus_white.webp"))
    }
}
