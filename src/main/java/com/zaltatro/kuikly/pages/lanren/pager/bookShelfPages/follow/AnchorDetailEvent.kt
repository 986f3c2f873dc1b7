/*
 * Tags a tracking element with the anchor_detail event and the announcer's id and name, for
 * AnnouncerItemAttr to attach to each cell.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.DtElement

/**
 * 主播详情埋点配置类
 * 设置主播详情埋点事件及参数
 *
 * @param announcer 主播信息
 */
internal class AnchorDetailEvent(
    private val announcer: AnnouncerInfo
) : Function1<DtElement, Unit> {
    override fun invoke(dtElement: DtElement) {
        dtElement.eventName = "anchor_detail"
        // A null id is sent as "0" and a null name as an empty string, so both keys are always in
        // the map.
        dtElement.params = mapOf(
            "lr_anchor_id" to (announcer.id ?: 0L).toString(),
            "lr_anchor_name" to (announcer.name ?: "")
        )
    }
}
