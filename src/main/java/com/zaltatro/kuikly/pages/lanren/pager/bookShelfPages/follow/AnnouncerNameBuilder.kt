/*
 * Applies AnnouncerNameAttr to the name TextView that AnnouncerCellBuilder adds to each cell. No
 * events are attached.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.TextView

/**
 * 主播名称Builder类
 * 配置主播名称文本
 *
 * @param announcer 主播信息
 */
internal class AnnouncerNameBuilder(
    private val announcer: AnnouncerInfo
) : Function1<TextView, Unit> {
    override fun invoke(view: TextView) {
        view.attr(AnnouncerNameAttr(announcer))
    }
}
