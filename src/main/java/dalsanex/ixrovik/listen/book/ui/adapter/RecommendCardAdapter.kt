/*
 * Binds book and album entries into cards that show a name and a cover, which may be dynamic. For
 * each card it registers exposure parameters and a click that opens the page for the entry's type.
 * traceContext should be set before rows are bound, because every bind uses it to derive that
 * card's trace id.
 */
package dalsanex.ixrovik.listen.book.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.analytic.tme.trace.StableTraceIdManager
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.commonlib.utils.EntityTypeMapper
import dalsanex.ixrovik.listen.book.data.BookAlbumEntityInfo
import dalsanex.ixrovik.listen.book.ui.viewholder.RecommendCardChildViewHolder
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import report.ExposureReporter
import router.ActionRouter
import trace.TraceContext

class RecommendCardAdapter : BaseSimpleRecyclerAdapter<BookAlbumEntityInfo>(false) {

    var traceContext: TraceContext? = null

    override fun onCreateContentViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return RecommendCardChildViewHolder.create(parent)
    }

    override fun onBindContentViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // mDataList is the data list held by BaseSimpleRecyclerAdapter; positions index directly
        // into it.
        val entity = mDataList[position]
        holder as RecommendCardChildViewHolder

        // A null name is shown as an empty string.
        holder.nameView.text = entity?.name ?: ""

        ImageLoader.loadDynamicCover(
            holder.coverView,
            entity?.cover,
            entity.dynamicCover,
            "_326x326",
            false
        )
        reportItemExposure(holder.itemView, position, entity!!)
        holder.itemViews.setOnClickListener { view ->
            onItemClick(
                entity,
                view
            )
        }
    }

    /**
     * 上报曝光
     */
    private fun reportItemExposure(
        itemView: View,
        position: Int,
        entity: BookAlbumEntityInfo
    ) {
        // An entityType of 2 maps to media type 1, and any other type maps to 0. For example,
        // entityType 2, entityId 55 at position 3 gives the trace key "1_55_3".
        val mediaType = if (entity.entityType == 2) 1 else 0
        ExposureReporter.getReporter()
            .bindElementParams(
                itemView,
                "audio_resource",
                entity.hashCode(),
                mutableMapOf<String, Any>().apply {
                    // Reported order is 1-based, so position 0 reports 1.
                    put("lr_module_order", position + 1)
                    put("lr_trace_id", StableTraceIdManager.getTraceId(traceContext, "${mediaType}_${entity.entityId}_${position}"))
                    put("lr_media_id", entity.entityId)
                    put("lr_media_type", if (entity.entityType == 2) 1 else 0)
                    put("lr_media_name", entity.name.toString())
                    put("lr_source_type", entity.sourceType)
                    // Nullable fields fall back to an empty string, because the map holds only
                    // non-null values.
                    put("lr_rec_trace_id", entity.recTraceId ?: "")
                    put("lr_tf", entity.eagleTf ?: "")
                    put("lr_upload_app", 1)
                    put("lr_src_type", 67)
                }
            )
    }

    private fun onItemClick(
        entity: BookAlbumEntityInfo,
        view: View
    ) {
        EventCollector.getInstance().onViewClickedBefore(view)
        // EntityTypeMapper turns the entity type into the route target that ActionRouter builds;
        // the entity id goes along as the "id" parameter.
        val url = EntityTypeMapper.toPageType(entity.entityType)
        ActionRouter.getInstance().build(url)
            .withParam("id", entity.entityId)
            .navigate()
        EventCollector.getInstance().onViewClicked(view)
    }
}
