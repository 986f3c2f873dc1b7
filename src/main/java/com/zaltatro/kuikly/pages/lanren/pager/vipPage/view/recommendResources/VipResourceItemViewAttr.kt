/*
 * Holds the reactive state for one item in the member-exclusive recommendation list, and derives
 * its tracking parameters and layout offsets from that state. The parent view sets pos, activity
 * and labels, and the view reads the rest. elementParams and isResourceItem both branch on
 * activity.pt: program or book detail pages count as resource items, and anything else is reported
 * as an ad. gradientColor turns a theme color such as "#1A2B3C" into "0xFF1A2B3C", and uses
 * "0xFF000000" when there is no activity or no theme color.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.recommendResources

import com.zaltatro.kuikly.pages.lanren.common.reactiveState
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observableList
import models.ActivityInfo2
import models.ResourceLabel

/*
 * @Description  会员推荐资源的Item View Attr
 */
class VipResourceItemViewAttr : ComposeAttr() {
    // 位置，从0开始
    var pos: Int = 0

    // Item对应的数据
    var activity: ActivityInfo2? by reactiveState(null)

    // labels
    var labels: ObservableList<ResourceLabel> by observableList(ObservableThreadSafetyMode.NONE)

    // Item底部标签遮罩相对于底部的距离
    var labelsBottom: Float by reactiveState(0f)

    var imageHeight: Float by reactiveState(184f)

    // 是否是播放状态
    var isPlaying: Boolean by reactiveState(false)

    /**
     * 埋点上报参数
     */
    fun elementParams(): Map<String, Any> {
        // With no activity bound yet, callers get an empty map and nothing is reported.
        val item = activity ?: return emptyMap()
        // lr_module_order is 1-based, so pos 0 becomes 1. Resource items report module 6 with
        // media fields, and lr_media_type is 1 only for program detail. All other items report
        // module 7 with their title, id and pt.
        return if (isResourceItem()) {
            mapOf(
                "lr_module_id" to 6,
                "lr_module_name" to "会员专属推荐",
                "lr_source_type" to 3,
                "lr_module_order" to pos + 1,
                "lr_media_id" to item.mediaId,
                "lr_media_type" to if (item.pt == PT.PROGRAM_DETAIL.value) 1 else 0,
                "lr_trace_id" to TraceIdManager.get(),
                "lr_need_temp_set" to false,
                "lr_kuikly_pgin" to 1
            )
        } else {
            mapOf(
                "lr_module_id" to 7,
                "lr_module_name" to "会员专属推荐",
                "lr_source_type" to 3,
                "lr_module_order" to pos + 1,
                "lr_ad_title" to item.title,
                "lr_ad_id" to item.id,
                "lr_pt" to item.pt,
                "lr_kuikly_pgin" to 1
            )
        }
    }

    /**
     * 是否是资源Item
     */
    fun isResourceItem(): Boolean = activity?.pt == PT.PROGRAM_DETAIL.value ||
            activity?.pt == PT.BOOK_DETAIL.value

    /**
     * 更新Labels
     */
    fun updateLabels(item: ActivityInfo2?) {
        // A null item keeps the current labels instead of clearing them.
        if (null == item) return
        // The existing observable list is updated in place rather than replaced, so the views
        // bound to it stay attached.
        labels.diffUpdate(item.labels)
    }

    /**
     * Item底部渐变的距离
     */
    val gradientBottom: Float
        get() = when (labelsBottom) {
            // Only labelsBottom exactly 0f counts as having no label mask. That gives a gradient
            // bottom of -70 and a play button bottom of 60. Any other value gives 0 and 130.
            0f -> -70f
            else -> 0f
        }

    /**
     * Item底部渐变色
     */
    val gradientColor: String
        get() = (activity?.themeColor ?: "#000000").replace("#", "0xFF")


    /**
     * 底部按钮的底部距离
     */
    val playButtonBottom: Float
        get() = when (labelsBottom) {
            0f -> 60f
            else -> 130f
        }
}
