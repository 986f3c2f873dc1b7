/*
 * Applies AvatarImageAttr to the avatar ImageView that AnnouncerCellBuilder adds to each cell. No
 * events are attached.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.ImageView

/**
 * 头像图片Builder类
 * 配置主播头像图片
 *
 * @param announcer 主播信息
 */
internal class AvatarImageBuilder(
    private val announcer: AnnouncerInfo
) : Function1<ImageView, Unit> {
    override fun invoke(view: ImageView) {
        view.attr(AvatarImageAttr(announcer))
    }
}
