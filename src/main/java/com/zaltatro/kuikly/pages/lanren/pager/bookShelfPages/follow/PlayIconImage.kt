/*
 * Builds the play icon for one row by first applying its attributes, which pick the image and
 * reporting element, and then its click handler, which may start playback.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.tencent.kuikly.core.views.ImageView

/** 播放图标图片 */
internal class PlayIconImage(
    private val dynamic: BookshelfDynamic,
    private val entityType: BaseEntityType,
    private val type: Int,
    private val ctx: LRBookshelfFollowPage
) : (ImageView) -> Unit {

    override fun invoke(image: ImageView) {
        image.attr(PlayIconAttr(dynamic, entityType, type))
        image.event(PlayIconEvent(ctx, dynamic, type))
    }
}
