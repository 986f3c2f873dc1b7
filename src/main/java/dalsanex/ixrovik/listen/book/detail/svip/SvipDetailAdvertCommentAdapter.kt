/*
 * Shows a comment list restyled with fixed colors, with up to two header rows before the comments:
 * a feed advert row and a related-view row built from an LCDetailInfo. setAdvertInfo and
 * setExtraData or setDetailInfo store the header data and refresh the whole list.
 * getChildItemCount recounts headerCount, and getChildItemViewType maps the first positions to
 * header types 5 and 6. onBindChildViewHolder subtracts headerCount so that comment rows index
 * commentList from 0; those rows are bound by the base class first, then restyled here with like
 * colors and a pinned tag. The last bound related view is kept so onDestroy can release it.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.basedata.ClientAdvert
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.CollectionUtil
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.comment.model.bean.CommentInfoItem
import dalsanex.ixrovik.comment.ui.adapter.NewCommentAdapter2
import dalsanex.ixrovik.comment.ui.viewholder.CommentBaseViewHolder
import dalsanex.ixrovik.comment.ui.viewholder.CommentListViewHolder
import dalsanex.ixrovik.comment.ui.viewholder.CommentReplyHeadViewHolder
import dalsanex.ixrovik.commonlib.advert.feed.FeedAdInfo
import dalsanex.ixrovik.commonlib.advert.feed.FeedAdvertLayout2
import dalsanex.ixrovik.commonlib.advert.feed.FeedAdvertLayoutHead
import dalsanex.ixrovik.listen.ad.feed.FeedAdReporter
import dalsanex.ixrovik.listen.book.ui.widget.LCRelatedView
import dalsanex.ixrovik.listen.listenclub.data.LCDetailInfo
import dalsanex.ixrovik.pro.R
import textspan.RoundedBackgroundSpan
import relatedview.LCRelatedViewFactory

internal class SvipDetailAdvertCommentAdapter(
    data: List<CommentInfoItem>,
    showHeader: Boolean,
    showInput: Boolean,
    private val commentType: Int,
    private val shouldSupportReward: Boolean
) : NewCommentAdapter2(data, showHeader, showInput) {
    /**
     * Both advert fields are set together in setAdvertInfo and cleared together in removeAdvertAt.
     * A non-null clientAdvert is what adds the advert header row.
     */
    private var clientAdvert: ClientAdvert? = null
    private var advertInfo: FeedAdInfo? = null

    /**
     * Recomputed on every getChildItemCount call. onBindChildViewHolder uses the value from the
     * latest call to turn an adapter position into a commentList index.
     */
    private var headerCount = 0
    private var detailInfo: LCDetailInfo? = null
    /**
     * The last LCRelatedView bound, kept only so onDestroy can release it; each new bind replaces
     * it.
     */
    private var relatedView: LCRelatedView? = null

    override fun isRewardEnabled(): Boolean = shouldSupportReward

    override fun onAdvertExposed(feedAdInfo: FeedAdInfo) {
        FeedAdReporter.report(feedAdInfo)
    }

    /**
     * Header rows are recognised by their view class, not by position. Every other row, including
     * the empty placeholder, is shifted by headerCount. Example: with both advert and detail
     * headers, position 3 binds commentList[1].
     */
    override fun onBindChildViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        when {
            holder?.itemView is FeedAdvertLayout2 -> {
                bindAdvertHolder(holder)
            }

            holder?.itemView is LCRelatedView -> {
                bindRelatedView(holder)
            }

            else -> {
                super.onBindChildViewHolder(holder, position - headerCount)
                bindCommentHolder(holder, position - headerCount)
            }
        }
    }

    /**
     * Type 1 is a comment row with its own star drawables, 3 and 4 inflate the same base layout, 5
     * is an advert header view and 6 is a related view from the factory. Any other type, such as
     * the empty type 2, goes to the base adapter, and a null parent yields no holder.
     */
    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
        if (parent == null) return null
        return when (viewType) {
            1 -> CommentListViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.svip_comment_list_item, parent, false)
            ).apply {
                setStarDrawables(
                    R.drawable.icon_svip_comment_start,
                    R.drawable.icon_svip_comment_empty_start
                )
            }

            3 -> {
                CommentReplyHeadViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.svip_comment_item_base, parent, false)
                )
            }

            5 -> {
                object : RecyclerView.ViewHolder(FeedAdvertLayoutHead(parent.context)) {}
            }

            4 -> CommentBaseViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.svip_comment_item_base, parent, false)
            )

            6 -> object : RecyclerView.ViewHolder(
                LCRelatedViewFactory
                    .create(parent.context, true)
                    .updateEnterLayoutView()
            ) {}
            
            else -> {
                super.onCreateChildViewHolder(parent, viewType)
            }
        }
    }

    /**
     * Returns 1 when there is at least one comment and 2 for the empty placeholder; a null
     * commentList counts as empty.
     */
    private fun getEmptyViewType(): Int {
        return if (commentList?.isNotEmpty() == true) {
            1
        } else {
            2
        }
    }

    /**
     * When there are no comments, one slot remains for the empty row. Example: 3 comments with
     * advert and detail gives 3 + 2 = 5, and no comments with advert only gives 1 + 1 = 2.
     */
    override fun getChildItemCount(): Int {
        return (if (CollectionUtil.isEmpty(commentList)) 0 else commentList.size)
            .let { count ->
                headerCount = 0
                if (clientAdvert != null) {
                    headerCount += 1
                }
                if (detailInfo != null) {
                    headerCount += 1
                }
                if (count != 0) count + headerCount else 1 + headerCount
            }

    }

    /**
     * Starts from the comment or empty type and overrides only header positions. The advert takes
     * position 0 (type 5) and the related view follows it at 1 (type 6), or takes 0 itself when
     * there is no advert. Example: with advert only, position 1 stays type 1 or 2.
     */
    override fun getChildItemViewType(position: Int): Int {
        var emptyViewType = getEmptyViewType()
        when {
            clientAdvert != null -> {
                when {
                    detailInfo != null -> {
                        when (position) {
                            0 -> {
                                emptyViewType = 5
                            }

                            1 -> {
                                emptyViewType = 6
                            }
                        }
                    }

                    else -> {
                        if (position == 0) {
                            emptyViewType = 5
                        }
                    }
                }
            }

            detailInfo != null -> {
                when (position) {
                    0 -> {
                        emptyViewType = 6
                    }
                }
            }
        }
        return emptyViewType
    }

    /**
     * Passing null removes the advert header. The full refresh lets getChildItemCount recount
     * headerCount.
     */
    override fun setAdvertInfo(advertInfo: FeedAdInfo?) {
        this.advertInfo = advertInfo
        this.clientAdvert = advertInfo?.clientAdvert
        notifyDataSetChanged()
    }

    /**
     * Null clears the related-view header and an LCDetailInfo sets it. Any other type is ignored
     * and leaves the current value in place.
     */
    override fun setExtraData(`object`: Any?) {
        when (`object` == null) {
            true -> setDetailInfo(null)
            else -> when (`object`) {
                is LCDetailInfo -> {
                    setDetailInfo(`object`)
                }
            }
        }
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {

    }

    /**
     * When detailInfo is set, this applies a 13dp margin, loads the data and applies fixed
     * translucent white colors; otherwise the row is hidden with GONE.
     */
    private fun bindRelatedView(holder: RecyclerView.ViewHolder) {
        (holder.itemView as LCRelatedView).apply {
            this@SvipDetailAdvertCommentAdapter.relatedView = this

            if (detailInfo != null) {
                visibility = View.VISIBLE
                updateRelaterLayoutMargin(DensityUtil.dip2px(AppContextHolder.getContext(), 13.0))
                // The second argument is 1 when commentType is non-zero, otherwise 0.
                initData(detailInfo!!, if (commentType != 0) 1 else 0, "", true)
                applySvipCommentStyle(
                    "#1AFFFFFF",
                    "#FFFFFF",
                    "#99FFFFFF",
                    "#33FFFFFF",
                    "#FFFFFF",
                    "#FFFFFF"
                )
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Releases only the most recently bound related view.
     */
    override fun onDestroy() {
        relatedView?.onDestroy()
    }

    /**
     * Also used by setExtraData. A full refresh is needed because adding or dropping this header
     * shifts every comment position by one.
     */
    fun setDetailInfo(listenClubInfo: LCDetailInfo?) {
        detailInfo = listenClubInfo
        notifyDataSetChanged()
    }

    private fun bindAdvertHolder(holder: RecyclerView.ViewHolder) {
        bindFeedAdvert(clientAdvert, advertInfo, holder)
    }

    /**
     * The base class gets the first chance. The advert is dropped only if the base declines and
     * position 0 holds this adapter's advert header. Clearing clientAdvert makes the next
     * getChildItemCount lower headerCount by one, matching the single removed item.
     */
    override fun removeAdvertAt(position: Int): Boolean {
        val flag = super.removeAdvertAt(position)
        if (flag) return true

        if (position == 0 && advertInfo != null) {
            advertInfo = null
            clientAdvert = null
            notifyItemRemoved(position)
            return true
        }

        return false
    }

    /**
     * Counts only the related-view header; the advert header is not included.
     */
    override fun getDetailCount(): Int {
        return if (detailInfo != null) 1 else 0
    }

    /**
     * Runs after the base bind, with a position already shifted by headerCount. Header rows, the
     * empty row and any out-of-range index return without changes. CommentListViewHolder is tested
     * first because it is also a CommentBaseViewHolder (it is passed to methods taking that type),
     * so the base branch would otherwise catch it.
     */
    private fun bindCommentHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder == null || position < 0 || position >= (commentList?.size ?: 0)) return

        val item = commentList[position]
        when (holder) {
            is CommentListViewHolder -> {
                holder.apply {
                    tvNewCommentsTitle.visibility = View.GONE
                    bindLikeState(holder, item)
                    tvCommentMore.setBackgroundResource(R.drawable.bg_svip_comment_more)
                    tvCommentMore.setTextColor(Color.parseColor("#EADFCF"))
                }
                addStickyTag(holder, item)
            }

            is CommentBaseViewHolder -> {
                bindLikeState(holder, item)
                addStickyTag(holder, item)
            }
        }
    }

    /**
     * Rebuilds the content text that the base bind already set, so it must run after that bind.
     * Items that are not pinned, or whose text is empty, are left as they are. The result is the
     * tag, two spaces, then the content, with the rounded background covering only the tag
     * characters. Example: a 2-char tag plus "abc" gives a 7-char text with the span on 0 to 2.
     */
    private fun addStickyTag(holder: CommentBaseViewHolder, item: CommentInfoItem?) {
        if (item?.isStickComment == true) {
            val content = holder.tvCommentContent.text?.toString().orEmpty()
            if (content.isEmpty()) return
            val context = holder.itemView.context
            val tagText = "置顶"
            val spannable = SpannableStringBuilder()
                .append(tagText)
                .append("  ")
                .append(content)
            val span = RoundedBackgroundSpan(
                Color.parseColor("#33FFF4D1"),
                DensityUtil.dip2px(context, 8.0),
                DensityUtil.dip2px(context, 10.0),
                Color.parseColor("#FFF4D1"),
                DensityUtil.dip2px(context, 6.0),
                DensityUtil.dip2px(context, 2.0),
                0,
                Paint.Style.FILL,
                null
            ).apply {
                setTextOffsetY(-DensityUtil.dip2px(context, 1.0))
                setEndMargin(DensityUtil.dip2px(context, 6.0))
            }
            // EXCLUSIVE_INCLUSIVE lets text inserted right at the tag's end join the span, but not
            // text inserted before it.
            spannable.setSpan(span, 0, tagText.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            holder.tvCommentContent.text = spannable
        }
    }

    /**
     * Both branches set the text color and the icon filter, so a recycled holder never keeps the
     * previous item's like state. Any non-zero isLike counts as liked. A liked icon has its filter
     * cleared so it shows its own colors, while an unliked one is tinted like the comment icon.
     */
    private fun bindLikeState(holder: CommentBaseViewHolder, item: CommentInfoItem) {
        val likeTextColor = Color.parseColor("#99FFFFFF")
        val iconColor = Color.parseColor("#B3FFFFFF")
        val selectedColor = Color.parseColor("#E8C27A")
        holder.ivComment.setColorFilter(iconColor)

        if (item.isLike != 0) {
            holder.tvLikeCount.setTextColor(selectedColor)
            holder.ivLike.clearColorFilter()
        } else {
            holder.tvLikeCount.setTextColor(likeTextColor)
            holder.ivLike.setColorFilter(iconColor)
        }
    }
}
