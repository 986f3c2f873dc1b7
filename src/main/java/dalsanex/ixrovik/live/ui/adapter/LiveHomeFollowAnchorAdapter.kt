/*
 * Shows followed anchors in a RecyclerView, followed by one trailing "more follows" footer.
 * updateFollowList replaces the contents and appends a blank FollowData placeholder, so the last
 * position becomes the footer. getItemViewType and onCreateViewHolder use that position to pick
 * the footer layout. Anchor cells show a cover and name and play an animation; clicking one opens
 * the room and sends analytics through AnchorClickListener. The footer reports its exposure when
 * bound, and its click reports statistics and then runs clickCallback. sourcePage and moduleName
 * are read when a click happens, so they only need to be set before the user taps.
 */
package dalsanex.ixrovik.live.ui.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.analytic.umeng.UmengAnalytics
import dalsanex.ixrovik.commonlib.proxy.live.LiveFragmentProxy
import dalsanex.ixrovik.commonlib.proxy.live.model.LiveElementInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.LiveModuleEntranceInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.LiveMoreAttentionInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.StatisticsLiveModelBuilder
import dalsanex.ixrovik.commonlib.pagetrack.PageTrackConfig
import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.live.model.FollowData
import dalsanex.ixrovik.live.ui.viewholder.ItemLiveHomeFollowViewHolder
import com.tencent.qqlive.module.videoreport.collect.EventCollector

// 描述：首页关注主播列表

class LiveHomeFollowAnchorAdapter : RecyclerView.Adapter<ItemLiveHomeFollowViewHolder>() {

    /**
     * When filled through updateFollowList, the last entry is an empty placeholder that only
     * stands for the footer.
     */
    private val followList = mutableListOf<FollowData>()

    var sourcePage: String? = null
    var moduleName: String? = null
    /**
     * Runs after the footer click has reported its statistics.
     */
    var clickCallback:(() -> Unit)? = null

    /**
     * The last position is always the footer. For example, 3 anchors give 4 items: positions 0 to
     * 2 are type 0 and position 3 is type 1.
     */
    override fun getItemViewType(position: Int): Int = if (position != followList.size - 1) 0 else 1

    override fun getItemCount(): Int = followList.size

    override fun onBindViewHolder(holder: ItemLiveHomeFollowViewHolder, position: Int) {
        val followData = followList[position]
        followData?.let {
            when(getItemViewType(position)) {
                0 -> {
                    (holder).let {
                        it.coverView.setImageURI(Uri.parse(followData.cover))
                        it.nameView.text = followData.nickName ?: ""
                        // The !! requires every holder built for type 0 to have an animation view;
                        // footer holders never reach this branch.
                        it.coverAnimationView!!.playAnimation()
                        // A new listener is created on each bind, so it always holds the data for
                        // the position currently shown.
                        it.itemView.setOnClickListener(AnchorClickListener(followData, this, position))
                    }
                }
                1 -> {
                    holder.nameView.text = "更多关注"
                    // This element report with code 3 is sent on every bind of the footer, not
                    // only the first one.
                    LiveFragmentProxy.reportElement(LiveElementInfo(3, LiveMoreAttentionInfo(holder.itemView)))
                    holder.itemView.setOnClickListener {
                        LiveFragmentProxy.reportStatistics(StatisticsLiveModelBuilder()
                            .pageName("hub_main_interface")
                            .mainModuleName("follow")
                            .operation("click").build())
                        clickCallback?.invoke()
                        EventCollector.getInstance().onViewClicked(it)
                    }
                }
            }
        }
        // Runs for every position, whether it is an anchor or the footer.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemLiveHomeFollowViewHolder {
        // Type 0 gets the anchor layout; every other type gets the footer layout.
        return if (viewType == 0) {
            ItemLiveHomeFollowViewHolder.createHolder(LayoutInflater.from(parent.context), parent)
        } else {
            ItemLiveHomeFollowViewHolder.createFooterHolder(LayoutInflater.from(parent.context), parent)
        }
    }

    /**
     * 点击主播item监听器
     */
    private class AnchorClickListener(private val data: FollowData, private val adapter: LiveHomeFollowAnchorAdapter, position:Int)  : View.OnClickListener {
        /**
         * Opens the anchor's room first, then sends the Umeng event, the statistics record, the
         * element report with code 1 and finally the collector click.
         */
        override fun onClick(view: View) {
            LiveFragmentProxy.startActivity(null, data.roomId, "gzlive_all")
            // Reads adapter.sourcePage when the click happens, so a value assigned after binding
            // still applies.
            UmengAnalytics.reportEvent(AppContextUtils.getContext(), adapter.sourcePage, "关注主播", "", "主播头像",
                PageTrackConfig.pageNames[185], data.roomId.toString(), "", "", "", "", data.nickName, data.userId.toString(), "")
            LiveFragmentProxy.reportStatistics(StatisticsLiveModelBuilder()
                .pageName("hub_main_interface")
                .mainModuleName("followed_anchor")
                .operation("click")
                .roomId(data.roomId)
                .anchorUid(data.userId).build())
            LiveFragmentProxy.reportElement(LiveElementInfo(1,
                LiveModuleEntranceInfo(data.roomId, data.userId, 1, adapter.moduleName)))
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    /**
     * A null list changes nothing and triggers no refresh. Any non-null list, even an empty one,
     * replaces the contents and appends the footer placeholder, so an empty list shows just the
     * footer.
     */
    fun updateFollowList(dataList: List<FollowData>?) {
        dataList?.let {
            followList.clear()
            followList.addAll(dataList)
            followList.add(FollowData())
            notifyDataSetChanged()
        }
    }
}
