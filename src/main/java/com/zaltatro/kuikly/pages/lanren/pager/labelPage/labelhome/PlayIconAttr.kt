/*
 * Sizes the play icon at 8 by 11 with a 15 left margin and loads its image from the LabelHomePage
 * page assets.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

/**
 * 作用：播放按钮图标属性。
 * 设计：固定尺寸与左外边距，展示播放图标。
 */
object PlayIconAttr : (ImageAttr) -> Unit {
    override fun invoke(attr: ImageAttr) {
        attr.width(8f)
        attr.height(11f)
        attr.margin(left = 15f)
        attr.src(ImageUri.pageAssets("icon_play_button.webp").toUrl("LabelHomePage"))
    }
}
