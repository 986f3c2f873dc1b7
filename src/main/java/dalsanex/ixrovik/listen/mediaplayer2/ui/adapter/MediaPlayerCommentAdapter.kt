/*
 * Shows the comments for a media player detail page as a RecyclerView list, with up to three
 * header rows placed before the comment rows. The rows are an optional feed advert, an optional
 * related view and an always-present comment label with a comment entry box and a reward button.
 * setFeedAdInfo and setRelateInfo store header data and trigger a full refresh.
 * getContentItemCount then recounts headerCount, which onBindContentsViewHolder subtracts to map
 * list positions to comment indexes. The bind helpers record measured header heights for
 * getHeaderHeight, and onDestroy releases the last bound related view.
 */
package dalsanex.ixrovik.listen.mediaplayer2.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.analytic.tme.EventReport
import dalsanex.ixrovik.analytic.tme.model.lr.element.CommentBoxReportInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.RewardInfo
import dalsanex.ixrovik.analytic.umeng.UmengAnalytics
import dalsanex.ixrovik.comment.model.bean.CommentInfoItem
import dalsanex.ixrovik.comment.ui.adapter.NewCommentAdapter
import dalsanex.ixrovik.commonlib.account.AccountHelper
import dalsanex.ixrovik.commonlib.advert.feed.FeedAdInfo
import dalsanex.ixrovik.commonlib.advert.feed.FeedAdvertLayout
import dalsanex.ixrovik.commonlib.basedata.ClientAdvert
import dalsanex.ixrovik.commonlib.pagetrack.PageTrackConfig
import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.commonlib.utils.DensityUtils
import dalsanex.ixrovik.commonlib.utils.ListUtils
import dalsanex.ixrovik.listen.book.controller.factory.ListenViewFactory
import dalsanex.ixrovik.listen.book.ui.widget.LCRelatedView
import dalsanex.ixrovik.listen.listenclub.data.LCDetailInfo
import dalsanex.ixrovik.listen.mediaplayer2.ui.fragment.MediaPlayerCommentFragment2
import dalsanex.ixrovik.listen.mediaplayer2.ui.viewholder.MediaPlayerCommentLabelViewHolder
import dalsanex.ixrovik.listen.mediaplayer2.utils.LoginClickListener
import dalsanex.ixrovik.pro.R

import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.qqlive.module.videoreport.collect.EventCollector

import java.lang.ref.WeakReference

/**
 * title: 播放详情-评论适配器
 */
class MediaPlayerCommentAdapter(
    context: Context, data: List<CommentInfoItem>, hasLoadMoreFunction: Boolean, isCommentDialogue: Boolean,
    isReplyDetail: Boolean, mCommentControlType: Int, mNeedReward: Boolean, isPictureAbove: Boolean,
    fragment: MediaPlayerCommentFragment2
) : NewCommentAdapter(
    context,
    data,
    hasLoadMoreFunction,
    false,
    true,
    isCommentDialogue,
    isReplyDetail
) {
    /**
     * Zero means commenting is allowed. Any other value shows the unsupported text and removes the
     * click listener from the label.
     */
    private val commentControlType = mCommentControlType

    /**
     * This value is only valid after getContentItemCount has run, because that method rebuilds it
     * on every call.
     */
    private var headerCount = 0
    /**
     * This is the related view that was bound most recently, so onDestroy can release it.
     */
    private var relatedView: LCRelatedView? = null
    private val needReward = mNeedReward
    private val pictureAbove = isPictureAbove
    private val fragment: MediaPlayerCommentFragment2 = fragment

    private var feedAdInfo: FeedAdInfo? = null
    private var relateInfo: LCDetailInfo? = null
    private var clientAdvert: ClientAdvert? = null

    /**
     * This height is filled in asynchronously after layout, so it stays 0 until the advert row has
     * been bound and measured.
     */
    private var feedAdHeight = 0 //信息流广告view容器高度
    private var relatedViewHeight = 0 //相关二级view高度

    /**
     * The header count is 1 for the label, plus 1 if an advert is set and 1 if related info is
     * set. For example, with both set and 10 comments, headerCount is 3 and the method returns 13.
     */
    override fun getContentItemCount(): Int {
        val size = if (ListUtils.isEmpty(this.dataList)) 0 else this.dataList.size
        headerCount = 1 // 自定义插入的是评论标签占位
        if (clientAdvert != null) {
            headerCount++
        }
        if (relateInfo != null) {
            headerCount++
        }
        return size + headerCount
    }

    /**
     * The headers are ordered as advert, then related, then label, and each missing header shifts
     * the later ones up. For example, with only related info, position 0 is type 6, position 1 is
     * type 7, and positions from 2 onward are type 1.
     */
    override fun getContentItemViewType(position: Int): Int {
        val ad_type = 5 //信息流广告栏位类型
        val related_type = 6 //相关二级栏位类型
        val comment_label = 7 //查看全部评论标签

        if (clientAdvert != null) {
            if (relateInfo != null) {
                if (position == 0) {
                    return ad_type
                } else if (position == 1) {
                    return related_type
                } else if (position == 2) {
                    return comment_label
                }
            } else {
                if (position == 0) {
                    return ad_type
                } else if (position == 1) {
                    return comment_label
                }
            }
        } else {
            if (relateInfo != null) {
                if (position == 0) {
                    return related_type
                } else if (position == 1) {
                    return comment_label
                }
            } else {
                if (position == 0) {
                    return comment_label
                }
            }
        }
        // Every position after the headers is a comment row of type 1, which the superclass
        // creates and binds.
        return 1
    }

    /**
     * This count uses only the related info: it is 2 when related info is present and 1 otherwise,
     * whatever the advert state.
     */
    override fun getExtraHeaderCount(): Int {
        return if (relateInfo != null) 2 else 1
    }

    override fun isPictureAbove(): Boolean {
        return this.pictureAbove
    }

    override fun onBindContentsViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        when (holder) {
            is MediaPlayerCommentLabelViewHolder -> {
                //显示评论输入框
                if (commentControlType == 0) {
                    // The comment count from the fragment fills the placeholder in the
                    // send-comment string.
                    holder.commentTextView.text = mContext.getString(R.string.book_detail_txt_send_comment, fragment.commentCount.toString())
                } else {
                    holder.commentTextView.setText(R.string.book_detail_txt_not_support_comment)
                }
                // An exposure report for the comment box is sent on every bind, tagged with the
                // current entity id and type.
                EventReport.elementReporter().reportCommentBox(
                    CommentBoxReportInfo(
                        holder.commentTextView,
                        entityId,
                        entityType
                    )
                )

                // When comments are disabled the listener is cleared, so a recycled label cannot
                // keep an old click handler.
                holder.commentTextView.setOnClickListener(if (commentControlType != 0) null else LoginClickListener(
                    WeakReference(fragment.activity),
                    object : LoginClickListener.Listener {
                        override fun onClick(v: View?) {
                            // LoginClickListener receives the activity only through a
                            // WeakReference, so the adapter does not keep the activity alive.
                            sendComment()
                        }
                    })
                )

                // 有打赏权限的展示
                if (needReward) {
                    EventReport.elementReporter().reportReward(
                        RewardInfo(
                            holder.rewardView,
                            entityId,
                            entityType
                        )
                    )
                    holder.rewardView.visibility = View.VISIBLE
                    holder.rewardView.setOnClickListener { v: View? ->
                        if (commentType == 0 || commentType == 2) {
                            // The entity event is sent only when commentType is 0 or 2, while the
                            // page event below is sent for every type.
                            UmengAnalytics.trackEntityEvent(
                                AppContextUtils.getAppContext(), "", "",
                                "\u6253\u8d4f", this.entityName, entityId.toString(), "", "", "", ""
                            )
                        }

                        // The commentType value indexes PageTrackConfig.pageNames directly, so it
                        // must be a valid index into that array.
                        UmengAnalytics.trackPageEvent(
                            AppContextUtils.getAppContext(), "\u6253\u8d4f", PageTrackConfig.pageNames[commentType], commentType.toString(),
                            "", "",
                            this.entityName,
                            entityId.toString()
                        )

                        // A logged-in user opens the reward route, and anyone else is sent to the
                        // login route instead.
                        if (AccountHelper.isLogin()) {
                            // Entity type 4 maps to reward type 0, and every other entity type
                            // maps to 2.
                            val fromType = if (entityType == 4) 0 else 2
                            ARouter.getInstance()
                                .build("/listen/reward")
                                .withInt("entityType", fromType)
                                .withLong("entityId", entityId)
                                .withString("entityName", entityName)
                                .navigation()
                        } else {
                            ARouter.getInstance()
                                .build("/account/login")
                                .navigation()
                        }
                        // The click is forwarded to EventCollector after navigation so that the
                        // reporting SDK records it.
                        EventCollector.getInstance().onViewClicked(v)
                    }
                } else {
                    holder.rewardView.visibility = View.GONE
                }
            }

            else -> {
                // Header rows are recognised by the class of their item view rather than by view
                // type.
                if (holder != null && holder.itemView is FeedAdvertLayout) {
                    bindFeedAd(holder, position)
                } else if (holder != null && holder.itemView is LCRelatedView) {
                    bindRelatedView(holder)
                } else {
                    // Comment rows are shifted by headerCount to get the data index. For example,
                    // with headerCount 3, position 3 binds comment 0.
                    super.onBindContentsViewHolder(holder, position - headerCount)
                }
            }
        }
    }

    /**
     * Only the most recently bound related view is released, because earlier instances are not
     * kept.
     */
    fun onDestroy() {
        if (null != relatedView) {
            relatedView!!.onDestroy()
        }
    }

    /**
     * The view type numbers 5, 6 and 7 must match the values returned by getContentItemViewType.
     */
    override fun onCreateContentsViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
        var viewHolder: RecyclerView.ViewHolder?
        when (viewType) {
            5 -> {
                val adLayout = FeedAdvertLayout(this.mContext, this.pictureAbove)
                viewHolder = object : RecyclerView.ViewHolder(adLayout) {}
            }

            6 -> {
                val relatedView = ListenViewFactory.createLCRelatedView(this.mContext, true)
                viewHolder = object : RecyclerView.ViewHolder(relatedView) {}
            }

            7 -> {
                val viewLabel = LayoutInflater.from(mContext)
                // The label and the default comment rows both need a non-null parent, and a null
                // parent throws here.
                viewHolder = MediaPlayerCommentLabelViewHolder.create(viewLabel, parent!!)
            }

            else -> {
                viewHolder = super.onCreateContentsViewHolder(parent!!, viewType)
            }
        }
        return viewHolder
    }

    private fun bindFeedAd(holder: RecyclerView.ViewHolder, position: Int) {
        val fl = holder.itemView as FeedAdvertLayout
        bindFeedAdvert(clientAdvert, feedAdInfo, fl)
        // The post runs after layout, so measuredHeight holds the real height instead of 0.
        fl.post(object : Runnable {
            override fun run() {
                feedAdHeight = fl.measuredHeight
            }
        })
    }

    private fun bindRelatedView(holder: RecyclerView.ViewHolder) {
        // The reference is replaced on every bind, so it always points to the view currently
        // showing related info.
        relatedView = holder.itemView as LCRelatedView
        relatedView!!.updateRelaterLayoutMargin(DensityUtils.dp2px(this.mContext, 13))

        // The second argument is 0 for comment type 0 and 1 for any other type.
        relatedView?.initData(relateInfo, if (commentType == 0) 0 else 1, "", true)

        relatedView?.post(object : Runnable {
            override fun run() {
                relatedViewHeight = relatedView!!.measuredHeight
            }
        })
    }


    /**
     * Analytics events are sent first, and then the fragment's comment dialog opens with zero ids
     * and an empty string.
     */
    private fun sendComment() {
        if (commentType == 0
            || commentType == 2
        ) {
            UmengAnalytics.trackEntityEvent(
                AppContextUtils.getAppContext(), "", "",
                "\u8bc4\u8bba\u8f93\u5165\u6846", this.entityName, entityId.toString(), "", "", "", ""
            )
        }

        UmengAnalytics.trackPageEvent(
            AppContextUtils.getAppContext(), "\u8bc4\u8bba\u8f93\u5165\u6846", PageTrackConfig.pageNames[commentType], commentType.toString(),
            "", "",
            this.entityName,
            entityId.toString()
        )

        fragment.showCommentDialog(0L, "", 0, 0L, 0L)
    }

    /**
     * The sum is 0 for each header that has not been measured yet. Stale heights stay after a
     * header is removed, because nothing here resets them.
     */
    fun getHeaderHeight(): Int {
        return feedAdHeight + relatedViewHeight
    }

    /**
     * A null FeedAdInfo also clears clientAdvert, which removes the advert row on the next count.
     */
    fun setFeedAdInfo(feedAdInfo: FeedAdInfo?) {
        this.feedAdInfo = feedAdInfo
        this.clientAdvert = feedAdInfo?.clientAdvert

        // A full refresh is needed because adding or removing a header shifts the position of
        // every following row.
        notifyDataSetChanged()
    }

    fun setRelateInfo(relateGroup: LCDetailInfo?) {
        this.relateInfo = relateGroup
        // The item count and view types are recalculated when the list refreshes, so the related
        // row appears or disappears at that point.
        notifyDataSetChanged()
    }
}
