/*
 * Creates NewResourceItemViewHolder rows for a common module, binds each item with the module id,
 * source position and source id, then reports exposure for it. Items the holder marks as upcoming
 * get one subscribe_resource exposure on the action view. Other items get two: follow_update on
 * the action view with a fresh random trace id, and audio_resource on the row root with a trace id
 * looked up from a key built from type, entity id and position. traceContext, set by the caller,
 * scopes that lookup.
 */
package dalsanex.ixrovik.listen.book.controller.adapter.module

import android.view.LayoutInflater
import android.view.ViewGroup

import dalsanex.ixrovik.analytic.tme.constants.lr.element.MediaType
import dalsanex.ixrovik.analytic.tme.model.lr.element.ViewReportInfo
import dalsanex.ixrovik.analytic.tme.trace.StableTraceIdManager
import dalsanex.ixrovik.listen.book.controller.adapter.ListenBarBaseInnerAdapter
import dalsanex.ixrovik.listen.book.data.CommonModuleEntityInfo
import dalsanex.ixrovik.listen.book.ui.viewholder.NewResourceItemViewHolder

import exposure.ExposureReporter

import trace.TraceContext

import java.util.UUID

class CommonModuleNewResourceAdapter constructor(
    @JvmField val moduleId: Long,
    @JvmField val sourcePos: Int
) : ListenBarBaseInnerAdapter<CommonModuleEntityInfo>() {
    /**
     * Passed to StableTraceIdManager on every audio exposure; it stays null unless the owner
     * assigns it.
     */
    @JvmField
    var traceContext: TraceContext? = null

    override fun onBindContentsViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder?, position: Int, itemType: Int) {
        super.onBindContentsViewHolder(holder, position, itemType)
        (holder as? NewResourceItemViewHolder)?.let {
            // The !! throws if the slot at this position holds null, so the data list must contain
            // non-null items.
            val data = mDataList[position]!!
            
            // 绑定数据
            it.bind(data, moduleId, sourcePos, sourceId)
            
            // 上报音频曝光埋点
            if (it.isUpcoming(data)) {
                // 即将上线：上报预约按钮的曝光事件
                reportSubscribeResource(it, data)
            } else {
                // 已上线：上报音频资源的曝光事件
                reportAudioResource(it, data, position)
            }
        }
    }

    fun reportAudioResource(holder: NewResourceItemViewHolder, item: CommonModuleEntityInfo, position: Int) {
        // 生成稳定的 trace_id：基于资源类型、资源ID和位置
        val traceKey = "${MediaType.fromEntityType(item.entityType)}_${item.entityId}_$position"
        // For entity 123 at position 0 the key is "<media type>_123_0", so the same item at the
        // same position always builds the same key.
        val stableTraceId = StableTraceIdManager.getStableTraceId(traceContext, traceKey)
        // A new value is made on each bind, unlike the stable id above.
        val refreshTraceId = UUID.randomUUID().toString()

        // lr_module_order is one-based: position 0 reports 1.
        val reportData = mapOf(
            "lr_media_id" to item.entityId,
            "lr_media_type" to MediaType.fromEntityType(item.entityType),
            "lr_media_name" to item.entityName,
            "lr_trace_id" to stableTraceId,
            "lr_module_order" to position + 1,
            "lr_source_type" to item.sourceType,
            "lr_src_id" to sourceId,
            "lr_src_title" to sourceTitle,
        )
        // The follow_update event uses a copy of the map with its trace id replaced, so the
        // audio_resource event below keeps the stable id.
        ExposureReporter.reporter().reportView(
            ViewReportInfo(holder.binding.tvAction, "follow_update",
            null, reportData.toMutableMap().apply {
                this["lr_trace_id"] = refreshTraceId
            }))
        ExposureReporter.reporter().reportView(ViewReportInfo(holder.binding.root, "audio_resource",
            null, reportData))
    }

    /**
     * 预约资源曝光上报
     */
    fun reportSubscribeResource(holder: NewResourceItemViewHolder, item: CommonModuleEntityInfo) {
        // The media type is chosen here rather than through MediaType: entityType 1 reports 0, and
        // any other value reports 1. No trace id or order is sent.
        val reportData = mapOf(
            "lr_media_id" to item.entityId,
            "lr_media_type" to (if (item.entityType == 1) 0 else 1),
            "lr_media_name" to item.entityName,
            "lr_src_id" to sourceId,
            "lr_src_title" to sourceTitle,
        )
        
        ExposureReporter.reporter().reportView(ViewReportInfo(holder.binding.tvAction, "subscribe_resource", null, reportData))
    }

    /**
     * Rows in this list never get a footer.
     */
    override fun needFooter(): Boolean {
        return false
    }

    override fun onCreateContentsViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return NewResourceItemViewHolder.factory.create(LayoutInflater.from(parent.context), parent)
    }
}
