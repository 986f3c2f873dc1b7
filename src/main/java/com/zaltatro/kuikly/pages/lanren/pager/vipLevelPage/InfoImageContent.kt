/*
 * Configures the info icon view by applying InfoImageAttr for the page, which picks the themed
 * source and size.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.ImageView

/**
 * 信息图标内容配置
 */
internal class InfoImageContent(private val page: VipLevelPage) : (ImageView) -> Unit {
    override fun invoke(it: ImageView) {
        it.attr(InfoImageAttr(page))
    }
}
