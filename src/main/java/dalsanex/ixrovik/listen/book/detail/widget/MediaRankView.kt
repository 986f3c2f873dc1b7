/*
 * Shows a list of rank entries in an auto-scrolling item view. For each entry it binds the rank
 * text, reports it as a rank element and opens its ranking target on click. setData stores the
 * rank type and content identifiers that the inner adapter reads at bind time, then passes the
 * list to the base class. getCustomAdapter creates the adapter and keeps a reference to it, so
 * getMaxRankWidth can measure the widest rank label.
 */
package dalsanex.ixrovik.listen.book.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.analytic.tme.model.lr.element.PlayerMediaElementReportInfo
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.book.data.DetailRankInfo
import dalsanex.ixrovik.listen.mediaplayer.utils.CoverUrlHelper
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import report.TrackerProvider

class MediaRankView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AutoScrollItemView<DetailRankInfo>(context, attrs, defStyleAttr) {

    /**
     * Stays null until getCustomAdapter has run, and until then getMaxRankWidth returns 0.
     */
    private var adapter: MediaRankAdapter? = null
    private var rankType: Int = 0
    private var contentId: Long = 0
    private var contentTitle: String? = null

    override fun getCustomAdapter(
        context: Context,
        mRecyclerView: RecyclerView
    ): AutoRollAdapter<DetailRankInfo> {
        return MediaRankAdapter(context, mRecyclerView).also { adapter = it }
    }

    fun setData(
        dataList: List<DetailRankInfo>,
        rankDesc: String?,
        rankType: Int,
        contentId: Long,
        contentTitle: String?
    ) {
        // These fields are assigned before setDataList because onBindViewHolder reads rankType,
        // contentId and contentTitle for every element report.
        this.rankType = rankType
        this.contentId = contentId
        this.contentTitle = contentTitle
        setDataList(dataList)
    }

    fun getMaxRankWidth(): Int = adapter?.measureMaxWidth() ?: 0

    private inner class MediaRankAdapter(
        context: Context,
        mRecyclerView: RecyclerView,
    ) : AutoRollAdapter<DetailRankInfo>(context, mRecyclerView) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_mediaplayer_cover_rank, parent, false)
            return RankViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val rankInfo = getDataList()[position] as DetailRankInfo
            val viewHolder = holder as RankViewHolder
            viewHolder.rankText.text = CoverUrlHelper.getRankText(rankInfo)
            // The report sends 1 when rankType is non-zero and 0 otherwise, and attaches the
            // entry's rank id and rank text.
            TrackerProvider.getTracker().reportPlayerElement("rank_button", PlayerMediaElementReportInfo(viewHolder.itemView, 0, if (rankType != 0) 1 else 0, contentId, contentTitle, null, null).also {
                it.rankId = CoverUrlHelper.getRankId(rankInfo)
                it.rankStr = CoverUrlHelper.getRankText(rankInfo)
            })
            viewHolder.itemView.setOnClickListener {
                onRankClick(rankInfo, it)
            }
            EventCollector.getInstance()
                .onRecyclerBindViewHolder(
                    holder,
                    position,
                    getItemId(position)
                )
        }

        /**
         * Opening the ranking target happens between the collector's before-click and after-click
         * hooks.
         */
        private fun onRankClick(rankInfo: DetailRankInfo, view: View) {
            EventCollector.getInstance().onViewClickedBefore(view)
            CoverUrlHelper.openRankTarget(rankInfo.rankingTarget)
            EventCollector.getInstance().onViewClicked(view)
        }

        /**
         * Measures with the paint of a freshly inflated rank layout that has no parent, so the
         * text styling matches the real cells without touching the list's views.
         */
        fun measureMaxWidth(): Int {
            val tempView = LayoutInflater.from(context)
                .inflate(R.layout.layout_mediaplayer_cover_rank, null)
            val tempText = tempView.findViewById<TextView>(R.id.tv_rank)
            val paint = tempText.paint
            var maxWidth = 0
            for (item in getDataList()) {
                val width = paint.measureText(CoverUrlHelper.getRankText(item as DetailRankInfo)).toInt()
                if (width > maxWidth) {
                    maxWidth = width
                }
            }
            // The widest text gets 36 dp of extra width converted to pixels. With a widest label
            // of 120 px at density 3 the result is 108 + 120 = 228, and an empty list yields only
            // the 36 dp.
            return DensityUtil.dipToPx(context, 36.0) + maxWidth
        }
    }

    class RankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rankText: TextView = itemView.findViewById(R.id.tv_rank)
    }
}
