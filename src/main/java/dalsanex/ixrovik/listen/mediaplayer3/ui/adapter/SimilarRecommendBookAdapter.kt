/*
 * Binds a list of ReadBookInfo books, each showing a fixed-width cover, a name and tags. Each
 * bound row is reported as an exposure. A tap reports the click and then opens the book detail
 * route with the book id. The resource type and the click reporting come from adapter-wide state
 * set through setSourceInfo and setClickPosition, not from each book, so set these before rows
 * bind. clickMode chooses the report: 2 sends a module click, 1 sends a position event, and any
 * other value skips reporting but still navigates.
 */
package dalsanex.ixrovik.listen.mediaplayer3.ui.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.analytic.tme.EventReport
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfo
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.commonlib.utils.TagItemUtils
import dalsanex.ixrovik.commonlib.utils.TagUtils
import dalsanex.ixrovik.listen.book.data.ReadBookInfo
import dalsanex.ixrovik.listen.book.utils.ImageLoaderUtils
import dalsanex.ixrovik.listen.mediaplayer3.ui.holder.SimilarRecommendBookViewHolder

import java.util.UUID

import track.ModuleTypes

import router.RouteNavigator

import report.ReportHelper

class SimilarRecommendBookAdapter(private val coverWidth: Int) : BaseSimpleRecyclerAdapter<ReadBookInfo>(false) {
    /**
     * Defaults to module-click reporting unless setSourceInfo changes it.
     */
    private var clickMode = 2
    private var sourceId = 0L
    private var entityType = 0
    private var detailName = ""
    private var clickPosition = ""

    companion object

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A holder of the wrong type, or a position beyond the list, is skipped quietly instead of
        // throwing; getOrNull also skips a null element.
        if (holder !is SimilarRecommendBookViewHolder) return
        val info = mDataList.getOrNull(position) ?: return
        // A null name is shown as empty text; otherwise leading and trailing whitespace is
        // removed.
        holder.nameView.text = info.name?.trim() ?: ""

        //封面
        setCoverSize(holder.coverView)
        // Tags are bound only when the list is non-null; otherwise the tag view is left untouched,
        // so a recycled row may keep tags from an earlier book.
        info.tags?.let {
            TagUtils.bindTags(holder.tagView, TagItemUtils.getTagNames(it))
        }
        ImageLoaderUtils.loadCover(holder.coverView, info.cover)
        // The type comes from the adapter-wide entityType, not from the book, so every row is
        // reported with the same type.
        val resType = mapResType(entityType)
        val resReportInfo: ResReportInfo = ResReportInfo(holder.itemView,
            info.hashCode(),
            position,
            entityType,
            info.id,
            "",
            moduleName,
            resType,
            UUID.randomUUID().toString())
        EventReport.instance.reportService.reportResource(resReportInfo)
        holder.itemView.setOnClickListener {
            if (clickMode == 2) {
                // sourceTypes is indexed by resType, which mapResType limits to 0 or 2.
                ReportHelper.reportModuleClick(
                    AppContextUtils.getContext(),
                    ModuleTypes.sourceTypes[resType],
                    moduleName,
                    "封面",
                    detailName,
                    "$sourceId",
                    "",
                    "",
                    info.name,
                    "${info.id}"
                )
            } else if (clickMode == 1) {
                ReportHelper.reportEvent(
                    AppContextUtils.getContext(),
                    clickPosition,
                    "${info.id}"
                )
            }

            // Navigation runs after reporting for every clickMode, including values that report
            // nothing.
            RouteNavigator.getInstance().build("/read/book/detail").withLong("id", info.id)
                .navigation()
        }
    }

    fun setCoverSize(coverView: View) {
        val params = coverView.layoutParams
        params.width = coverWidth
        // Height is derived from width by a fixed ratio; for example, coverWidth 100 gives
        // 141.23712, which is truncated to 141.
        params.height = (coverWidth * 1.4123712f).toInt()
        coverView.layoutParams = params
    }

    /**
     * clickMode and detailName have defaults, so a caller passing only sourceId and entityType
     * gets mode 2 and the default detail name.
     */
    fun setSourceInfo(clickMode: Int = 2, sourceId: Long, entityType: Int, detailName: String = "") {
        this.clickMode = clickMode
        this.sourceId = sourceId
        this.entityType = entityType
        this.detailName = detailName
    }

    /**
     * Type 2 stays 2; any other type maps to 0, which keeps the sourceTypes index above at 0 or 2.
     */
    fun mapResType(type: Int): Int {
        return when (type) {
            2 -> 2
            else -> 0
        }
    }

    fun setClickPosition(clickPosition: String) {
        this.clickPosition = clickPosition
    }

    override fun onCreateContentViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return SimilarRecommendBookViewHolder.create(parent, parent.context)
    }
}
