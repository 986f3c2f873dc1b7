/*
 * Draws the avatar as a 60 by 60 circle, since a radius of 30 is half the side. The side margins
 * of 16 + 60 + 16 fill the 92-wide cell, and a bundled default avatar serves as the placeholder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

/**
 * 头像图片属性类
 * 配置头像图片的样式属性
 *
 * @param announcer 主播信息
 */
internal class AvatarImageAttr(
    private val announcer: AnnouncerInfo
) : Function1<ImageAttr, Unit> {
    override fun invoke(attr: ImageAttr) {
        attr.margin(top = 16f, left = 16f, bottom = 9f, right = 16f)
        attr.borderRadius(30f)
        attr.size(60f, 60f)
        attr.src(announcer.avatarUrl ?: "")
        attr.placeholderSrc(ImageUri.commonAssets("default_avatar.webp").toUrl("common"))
    }
}
