/*
 * Styles the outer announcer cell as a fixed 92 by 119 box with 4f rounded corners. It asks
 * MagicColorUtils for a colour taken from the avatar, which becomes the cell background. It also
 * attaches the anchor_detail tracking element.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.utils.MagicColorUtils
import com.tencent.kuikly.core.views.DivAttr

/**
 * 主播项属性类
 * 配置主播项的样式属性
 *
 * @param announcer 主播信息
 * @param page 页面实例
 */
internal class AnnouncerItemAttr(
    private val announcer: AnnouncerInfo,
    private val page: LRBookshelfFollowPage
) : Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        attr.height(119f)
        attr.width(92f)
        attr.marginLeft(9f)
        attr.borderRadius(4f)

        // 根据头像取色作为背景色
        MagicColorUtils.instance.loadMagicColor(
            announcer.avatarUrl,
            PageContextHelper.bridgeModule(page),
            BackgroundColorSetter(attr)
        )

        // 添加主播详情埋点
        attr.dtElement(AnchorDetailEvent(announcer))
    }
}
