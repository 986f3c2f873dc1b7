/*
 * Plays a clicked resource, then clears its update mark.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.bridgeModule
import com.zaltatro.kuikly.pages.lanren.common.player.LRPlayerHelper
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.ILRBookshelfResource

/**
 * 点击资源后交给播放器播放；非视频资源若带有更新标记，则清除标记并通知桥接模块。
 */
internal class ResourceSelectedHandler(
    private val page: LRBookshelfHistoryPage
) : (ILRBookshelfResource, String?) -> Unit {
    override fun invoke(
        resource: ILRBookshelfResource,
        playScene: String?
    ) {
        // Playback starts on every click, whether or not the update mark is set.
        LRPlayerHelper.playResource(resource, true, playScene)
        // Only a res_update of exactly true counts, so any other value skips, and video resources
        // keep their mark; the flag is cleared locally before the bridge is sent the id and the
        // type's raw value.
        if (resource.res_update == true && resource.res_type != BaseEntityType.VIDEO) {
        resource.res_update = false
        page.bridgeModule().clearUpdateFlag(
            mapOf(
                "entityId" to resource.res_id,
                "entityType" to resource.res_type.rawValue
            )
        )
        }
    }
}
