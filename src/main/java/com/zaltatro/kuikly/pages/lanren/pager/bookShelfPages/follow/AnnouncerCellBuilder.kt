/*
 * Builds one announcer cell inside a DivView: the cell's own styling and tracking come first, then
 * the avatar image and the name text as children, then the click binding that opens the
 * announcer's home.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text

/**
 * 主播单元格Builder类
 * 配置主播单元格的完整结构
 *
 * @param announcer 主播信息
 * @param page 页面实例
 */
internal class AnnouncerCellBuilder(
    private val announcer: AnnouncerInfo,
    private val page: LRBookshelfFollowPage
) : Function1<DivView, Unit> {
    override fun invoke(view: DivView) {
        view.attr(AnnouncerItemAttr(announcer, page))
        view.Image(AvatarImageBuilder(announcer))
        view.Text(AnnouncerNameBuilder(announcer))
        view.event(AnnouncerClickBinder(page, announcer))
    }
}
