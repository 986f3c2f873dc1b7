/*
 * Turns a list of LiveFollowContainerInfo into grid rows of three kinds: section titles, anchors
 * who are live, and anchors who are not. Each item's type field picks the row kind. addItems
 * appends incoming items, skips any anchor whose positive userId is already listed, and then
 * redraws the whole list. On attach, a GridLayoutManager is made to give every row the full width.
 * Binding copies fields from followUserInfo into the matching holder and sets a click listener.
 * Each listener reports statistics, and the live-row listener also opens the room through
 * LiveFragmentProxy.
 */
package dalsanex.ixrovik.live.ui.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.commonlib.proxy.live.LiveFragmentProxy
import dalsanex.ixrovik.commonlib.proxy.live.model.LiveElementInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.LiveModuleEntranceInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.StatisticsLiveModelBuilder
import dalsanex.ixrovik.commonlib.pagetrack.D2TrailEvent
import dalsanex.ixrovik.commonlib.pagetrack.PageTrackManager
import dalsanex.ixrovik.commonlib.utils.DensityUtils
import dalsanex.ixrovik.live.R
import dalsanex.ixrovik.live.model.LiveFollowContainerInfo
import dalsanex.ixrovik.live.model.LiveFollowListInfo
import dalsanex.ixrovik.live.ui.viewholder.ItemLiveCommonTitleViewHolder
import dalsanex.ixrovik.live.ui.viewholder.ItemLiveSimpleUserFollowViewHolder
import dalsanex.ixrovik.live.ui.viewholder.ItemLiveUserFollowViewHolder

import com.tencent.qqlive.module.videoreport.collect.EventCollector

/**
 * Class: 关注主播列表
 */
class LiveUserFollowListAdapter(hasLoadMoreFunction: Boolean = true) :
    BaseSimpleRecyclerAdapter<LiveFollowContainerInfo>(hasLoadMoreFunction) {

    // 通用标题
    private val TITLE_VIEW_TYPE = 1

    // 直播中ViewType
    private val USER_VIEW_TYPE = 2

    // 未在直播中ViewType
    private val SIMPLE_USER_VIEW_TYPE = 3

    /**
     * Maps item type to row kind: 1 and 2 both become title rows, 3 a live anchor and 4 an offline
     * anchor. A null item or any other type falls back to the base class.
     */
    override fun getContentItemViewType(position: Int): Int {
        return when (mDataList[position]?.type) {
            1, 2 -> TITLE_VIEW_TYPE
            3 -> USER_VIEW_TYPE
            4 -> SIMPLE_USER_VIEW_TYPE
            else -> super.getContentItemViewType(position)
        }
    }

    /**
     * 判断是否已存在该主播
     */
    fun containsUser(liveInfo: LiveFollowContainerInfo): Boolean {
        val userId = liveInfo.followUserInfo?.userId
        // A missing or non-positive userId returns false, so such items are never counted as
        // duplicates and addItems always appends them.
        return if (userId != null && userId > 0) {
            // Linear scan of the current list. Because addItems adds each accepted item before
            // checking the next, two entries with the same userId in one incoming batch also
            // collapse to the first.
            mDataList.filterNotNull().any { liveFollowContainerInfo: LiveFollowContainerInfo -> liveFollowContainerInfo.followUserInfo?.userId == userId }
        } else false
    }

    /**
     * 追加数据，已存在的主播不重复添加
     */
    fun addItems(list: List<LiveFollowContainerInfo?>?) {
        // A null or empty list adds nothing, but the full refresh below still runs.
        if (!list.isNullOrEmpty()) {
            list.forEach {
                if (it != null) {
                    if (!containsUser(it)) {
                        mDataList.add(it)
                    }
                }
            }
        }
        // Redraws every row, not just the appended range.
        notifyDataSetChanged()

    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        //  在attach的时候设置一下.只需要设置一次
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // Every position returns the full spanCount, so each row fills the grid's width
            // whatever the span count is. This lookup is only set for a GridLayoutManager present
            // when the adapter is attached.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return layoutManager.spanCount
                }
            }
        }
    }

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Null entries are skipped and bind nothing.
        mDataList[position]?.let {
            val itemViewType = getItemViewType(position)
            when (itemViewType) {
                TITLE_VIEW_TYPE -> {
                    if (holder is ItemLiveCommonTitleViewHolder) {
                        with(holder) {
                            setTitle(it.modelTitle)
                            // Only type 1 shows the right-hand icon; a type 2 title row hides it.
                            setRightIconVisibility(if (it.type == 1) View.VISIBLE else View.GONE)
                        }
                    }
                }
                USER_VIEW_TYPE -> {
                    if (holder is ItemLiveUserFollowViewHolder) {
                        // Items with no followUserInfo get no text, images or click listener.
                        it.followUserInfo?.let { usr ->
                            with(holder) {
                                setCover(usr.liveCover)
                                setHotText(usr.hot)
                                setTitle(usr.liveTitle)
                                setLittleCover(usr.cover)
                                setUserName(usr.nickname)
                                // The music tag appears only when liveType is 1; every other value
                                // passes null.
                                setTagText(if (usr.liveType == 1) holder.itemView.context.getString(R.string.tag_music) else null)
                                // A new listener is created on each bind and replaces the previous
                                // one on the recycled view.
                                itemView.setOnClickListener(LiveRoomClickListener(usr, this@LiveUserFollowListAdapter, position, holder))
                            }
                        }
                    }
                }
                SIMPLE_USER_VIEW_TYPE -> {
                    if (holder is ItemLiveSimpleUserFollowViewHolder) {
                        it.followUserInfo?.let { usr ->
                            with(holder) {
                                setNickName(usr.nickname)
                                setDesc(usr.recommendDesc)
                                setCover(usr.cover)
                                holder.itemView.setOnClickListener(FollowClickListener(usr, this@LiveUserFollowListAdapter, position, holder))
                            }
                        }
                    }
                }
            }

        }
    }

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Pixel paddings, computed from dp values for this parent's context and shared by all
        // three row kinds below.
        val llr16 = DensityUtils.dp2px(parent.context, 15.0)
        val llr17 = DensityUtils.dp2px(parent.context, 16.0)
        val llr20 = DensityUtils.dp2px(parent.context, 20.0)
        return when (viewType) {
            TITLE_VIEW_TYPE -> {
                val holder = ItemLiveCommonTitleViewHolder.createHolder(parent)
                // Title rows get 20dp above and 16dp below; user rows get no top padding and 20dp
                // below. All rows get 15dp on each side.
                holder.setPadding(llr16, llr20, llr16, llr17)
                holder
            }
            USER_VIEW_TYPE -> {
                val holder = ItemLiveUserFollowViewHolder.create(parent)
                holder.setPadding(llr16, 0, llr16, llr20)
                holder
            }
            SIMPLE_USER_VIEW_TYPE -> {
                val holder = ItemLiveSimpleUserFollowViewHolder.create(parent)
                holder.setPadding(llr16, 0, llr16, llr20)
                holder
            }
            else -> {
                // Unknown view types get an empty plain View. Binding matches none of the known
                // types, so these rows stay blank.
                object : RecyclerView.ViewHolder(View(parent.context)) {}
            }
        }
    }

    /**
     * Builds one fixed statistics record with page, module and operation names plus the clicked
     * room and anchor. Both click listeners report through it.
     */
    private fun reportAnchorClick(userId: Long, roomId: String?) {
        LiveFragmentProxy.instance.reportStatistics(
            StatisticsLiveModelBuilder()
                .pageName("hub_main_interface")
                .mainModuleName("followed_anchor")
                .subModuleName("my_focus")
                .operation("click")
                .roomId(roomId)
                .anchorUid(userId)
                .build()
        )
    }

    /**
     * Click handler for offline anchor rows. It fires a page-track event carrying the userId,
     * reports the statistics click and notifies EventCollector, but opens nothing.
     */
    private class FollowClickListener(private val info: LiveFollowListInfo, private val adapter: LiveUserFollowListAdapter, i: Int, holder: RecyclerView.ViewHolder?) : View.OnClickListener {
        override fun onClick(view: View) {
            val event: D2TrailEvent = PageTrackManager.getInstance().newEvent(4)
            event.putParam("id", info.userId)
            event.track()
            adapter.reportAnchorClick(info.userId, info.roomId)
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    /**
     * Click handler for live rows. It opens the room by roomId with a fixed source string, then
     * reports the statistics click and an element record for the same room and anchor.
     */
    private class LiveRoomClickListener(private val info: LiveFollowListInfo, private val adapter: LiveUserFollowListAdapter, i: Int, holder: RecyclerView.ViewHolder?) : View.OnClickListener {
        override fun onClick(view: View) {
            val liveFragmentProxy: LiveFragmentProxy = LiveFragmentProxy.instance
            liveFragmentProxy.startActivity(
                null,
                info.roomId, "gzlive_all")
            adapter.reportAnchorClick(info.userId, info.roomId)
            liveFragmentProxy.reportElement(LiveElementInfo(1, LiveModuleEntranceInfo(info.roomId, info.userId, 3, "D2")))
            EventCollector.getInstance().onViewClicked(view)
        }
    }
}
