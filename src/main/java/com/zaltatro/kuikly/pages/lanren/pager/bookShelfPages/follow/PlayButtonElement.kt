package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.DtElement
import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.EntityTypeMapper

/** 播放按钮元素 */
internal class PlayButtonElement(
    private val dynamic: BookshelfDynamic,
    private val entityType: BaseEntityType,
    private val type: Int
) : (DtElement) -> Unit {

    override fun invoke(element: DtElement) {
        with(element) {
            elementId("play_button")
            enable(true)
            reportClick(true)
            reportExposure(true)
            // A null id reports as "0" and a null name as empty; type 1 reports the source as 主播,
            // any other type as 标签.
            params(mapOf(
                "lr_need_temp_set" to false,
                "lr_media_id" to (dynamic.id ?: 0L).toString(),
                "lr_media_type" to EntityTypeMapper.mediaTypeOf(entityType).toString(),
                "lr_media_name" to (dynamic.name ?: ""),
                "lr_src_title" to "关注",
                "lr_src_sub_title" to if (this@PlayButtonElement.type == 1) "主播" else "标签"
            ))
        }
    }
}
