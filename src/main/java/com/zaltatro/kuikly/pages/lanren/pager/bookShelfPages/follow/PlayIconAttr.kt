/*
 * Sets a 30 by 30 icon whose image follows the item's playing flag, applies the shared margins and
 * attaches the play button reporting element.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.common.TextStyles
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

/** 播放图标属性 */
internal class PlayIconAttr(
    private val dynamic: BookshelfDynamic,
    private val entityType: BaseEntityType,
    private val type: Int
) : (ImageAttr) -> Unit {

    override fun invoke(attr: ImageAttr) {
        with(attr) {
            size(30f, 30f)

            // 根据播放状态切换图标
            if (dynamic.isPlaying) {
                src(ImageUri.pageAssets("icon_pause_follow.webp"))
            } else {
                src(ImageUri.pageAssets("icon_player_follow.webp"))
            }

            // applyMargin runs first and marginRight(0f) runs after it, so the right margin ends
            // at zero whatever applyMargin set; swapping these two calls would change that.
            TextStyles.applyMargin(this, 17f)
            marginRight(0f)

            dtElement(PlayButtonElement(dynamic, entityType, type))
        }
    }
}
