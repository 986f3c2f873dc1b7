/*
 * Tags a report element as a cacheable, reportable audio resource for one followed dynamic and
 * attaches media extras to it. DynamicElementAttr installs it on each row through dtElement.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.DtElement
import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.EntityTypeMapper

/**
 * Report element describing the media of a followed dynamic.
 */
internal class AudioResourceElementHandler(
    private val dynamic: BookshelfDynamic,
    private val entityType: BaseEntityType,
    private val type: Int
) : (DtElement) -> Unit {
    override fun invoke(element: DtElement) {
        element.type("audio_resource")
        element.cacheable(true)
        element.reportable(true)
        // A missing media id is sent as "0" and a missing name as an empty string. The sub title
        // takes its first string only when type is 1 and the second for any other type.
        element.extras(mapOf(
            "lr_need_temp_set" to false,
            "lr_media_id" to (dynamic.mediaId() ?: 0L).toString(),
            "lr_media_type" to EntityTypeMapper.toMediaType(entityType).toString(),
            "lr_media_name" to (dynamic.mediaName() ?: ""),
            "lr_src_title" to "关注",
            "lr_src_sub_title" to if (type == 1) "主播" else "标签"
        ))
    }
}
