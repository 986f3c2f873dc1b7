/*
 * Shows a list of music items, one RecommendMusicListChildView per row. Each row receives the
 * whole list together with its own position, plus the channel context stored by setChannelInfo,
 * the trace context, the source tag and the shared long-click action. setChannelInfo does not
 * refresh rows, so calling it before setData makes the new context part of the refresh that
 * setData triggers.
 */
package dalsanex.ixrovik.listen.book.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import action.NoArgAction
import dalsanex.ixrovik.listen.book.data.FeedChannelTab
import dalsanex.ixrovik.listen.book.ui.widget.RecommendMusicListChildView
import dalsanex.ixrovik.listen.musicradio.model.MusicModel
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import trace.TraceContext

/**
 * The same long-click action is passed to every row at bind time.
 */
class RecommendMusicListChildAdapter(private val itemLongClick: NoArgAction<Unit>) :
    RecyclerView.Adapter<RecommendMusicListChildAdapter.RecommendSongMultiInnerViewHolder>() {

    private val mMusicList: MutableList<MusicModel> = ArrayList()

    private var channelTab: FeedChannelTab? = null

    private var tabId = 0

    private var listType = 0

    private var moduleStyle = 0

    var traceContext: TraceContext? = null

    var sourceTag: String? = null

    /**
     * Only stores the values; rows already on screen keep the old ones until they are bound again.
     */
    fun setChannelInfo(channelTab: FeedChannelTab?, tabId: Int, listType: Int, moduleStyle: Int) {
        this.channelTab = channelTab
        this.tabId = tabId
        this.listType = listType
        this.moduleStyle = moduleStyle
    }

    /**
     * Elements are copied into the adapter's own list, so later changes to the caller's list are
     * not seen until setData is called again.
     */
    fun setData(dataList: MutableList<out MusicModel>?) {
        mMusicList.clear()
        // A null list just clears the items.
        dataList?.let { mMusicList.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecommendSongMultiInnerViewHolder {
        val moduleItemView =
            RecommendMusicListChildView(parent.context)
        return RecommendSongMultiInnerViewHolder(moduleItemView)
    }

    override fun onBindViewHolder(holder: RecommendSongMultiInnerViewHolder, position: Int) {
        // The trace context is handed over before setData, so the view has it during its own data
        // binding.
        holder.cusItemView.setTraceContext(traceContext)
        // The whole list and the position are passed instead of a single item, leaving the row
        // view to pick its entry by index.
        holder.cusItemView.setData(
            mMusicList,
            position,
            channelTab,
            tabId,
            listType,
            moduleStyle,
            sourceTag,
            itemLongClick
        )
        EventCollector.getInstance()
            .onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    override fun getItemCount(): Int {
        return mMusicList.size
    }

    inner class RecommendSongMultiInnerViewHolder(val cusItemView: RecommendMusicListChildView) :
        RecyclerView.ViewHolder(cusItemView)
}
