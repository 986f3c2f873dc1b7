package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.viewModel

import com.tencent.kuikly.core.manager.PagerManager
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.module.toJson
import com.zaltatro.kuikly.pages.lanren.module.toPayResult
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.HistoryRecordModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsPublishModel

/**
 * Marks the released resources the user of this device has listened to: asks the app for its play
 * history of the list's resources and gives each item found there its play record and section.
 */
class UserTrendsHistoryHelper {

    fun handleHistory(model: UserTrendsPublishModel, callback: () -> Unit) {
        val bridge = PagerManager.getCurrentPager().getModule(BasePage.LR_BRIDGE_MODULE) as LRBridgeModule?
        val items = model.publishList.toList()
        // Without the app's bridge or with nothing to look up, the items keep what the server sent.
        if (bridge == null || items.isEmpty()) {
            callback()
            return
        }
        val resources = items.map { mapOf("resourceId" to it.entityId, "resourceType" to it.entityType.rawValue) }
        bridge.requestHistoryRecord(mapOf("resources" to resources)) { result ->
            val records = HistoryRecordModel.decode(result.toPayResult()?.takeIf { it.isSuccess }?.toJson())?.data.orEmpty()
            for (item in items) {
                val record = records.firstOrNull { it.resourceId == item.entityId && it.resourceType == item.entityType.rawValue }
                if (record != null) {
                    item.hasPlayRecord = true
                    item.sectionName = record.sectionName
                }
            }
            callback()
        }
    }
}
