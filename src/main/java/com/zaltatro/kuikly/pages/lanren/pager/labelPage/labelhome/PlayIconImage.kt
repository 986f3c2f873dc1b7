/*
 * Shows the fixed play icon in each item's info row by applying PlayIconAttr.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.ImageView

/**
 * 作用：播放按钮图片。
 */
object PlayIconImage : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        view.attr(PlayIconAttr)
    }
}
