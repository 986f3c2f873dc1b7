/*
 * Comment tab fragment that reuses the drawer comment screen with a configurable background color
 * and a restyled list, state views and input bar. The color text arrives through the arguments
 * built by newInstance and is read in onCreate. It is painted onto the views in onViewCreated,
 * again after each data load, and whenever setBgColor is called. createAdapter installs
 * SvipDetailAdvertCommentAdapter, and initStateView builds the named states that showErrorView
 * switches between. Every load posts the comment count on the default EventBus.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.comment.model.bean.CommentInfo
import dalsanex.ixrovik.comment.ui.adapter.NewCommentAdapter
import dalsanex.ixrovik.comment.ui.widget.CommentBottomInputView
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.DetailDrawerCommentFragment2New
import dalsanex.ixrovik.pro.R

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import uistate.EmptyStateConfig
import uistate.ErrorStateView
import uistate.ErrorTextStateView
import uistate.LoadingStateConfig
import uistate.StateLayout
import netstate.NetErrorStateView

import events.CommentCountEvent

import org.greenrobot.eventbus.EventBus

internal class SvipDetailCommentFragment : DetailDrawerCommentFragment2New() {
    /**
     * Raw color text. getBgColorInt parses it on each use and falls back to a fixed dark color.
     */
    private var bgColor = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateCurPageTag()
        applyBgColor(view)
    }

    /**
     * Reads the color from the arguments, so a value given to setBgColor before onCreate is
     * replaced here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bgColor = arguments?.getString("svip_bg_color").orEmpty()
        applyBgColorText(bgColor)
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)
        updateCurPageTag()
    }

    override fun getLayoutId(): Int = R.layout.svip_comment_frg_detail_drawer

    /**
     * Colors are applied again after each load, and then the comment count is broadcast; a null
     * result posts 0.
     */
    override fun onDataLoaded(commentInfo: CommentInfo?) {
        super.onDataLoaded(commentInfo)
        applyBgColor(mRootView)
        EventBus.getDefault().post(CommentCountEvent(commentInfo?.count ?: 0))
    }

    /**
     * Builds the adapter with the header flag on and the reward flag from shouldSupportReward().
     * It registers the adapter with the base and returns whatever getCommentAdapter then holds.
     */
    override fun createAdapter(): NewCommentAdapter? {
        // mCommentControlType is passed in the adapter's commentType slot.
        val adapter = SvipDetailAdvertCommentAdapter(
            mCommentItems,
            true,
            showInput,
            mCommentControlType,
            shouldSupportReward()
        )
        setCommentAdapter(adapter)
        return getCommentAdapter()
    }

    /**
     * Switches to the state registered as net_error in initStateView, sets footer state 4 and
     * removes the footer click handler.
     */
    override fun showErrorView() {
        stateLayout.showState("net_error")
        adapter.setFooterState(4)
        adapter.setFooterClickListener(null)
    }

    /**
     * Registers five states by string key, and these keys must match those passed to showState.
     * All states share the top padding from getPaddingTopPx, loading and empty are transparent,
     * and each retry callback leads to onRefresh. The layout is attached to fl_list, so mRootView
     * must exist by the time this is called.
     */
    override fun initStateView() {
        stateLayout = StateLayout.Builder()
            .addState("loading", LoadingStateConfig().apply {
                setPaddingTop(getPaddingTopPx())
                setBackgroundColorRes(android.R.color.transparent)
            })
            .addState("empty", EmptyStateConfig { onEmptyRetryClick(it) }.apply {
                setPaddingTop(getPaddingTopPx())
                setBackgroundColorRes(android.R.color.transparent)
            })
            .addState("error", ErrorStateView { onErrorRetryClick(it) }.apply {
                setPaddingTop(getPaddingTopPx())
            })
            .addState("net_error", NetErrorStateView { onNetErrorRetryClick(it) }.apply {
                setPaddingTop(getPaddingTopPx())
            })
            .addState("error_text_state", ErrorTextStateView { onErrorTextRetryClick(it) }.apply {
                setTipText(getEmptyText())
                setPaddingTop(getPaddingTopPx())
            })
            .build()

        stateLayout.attachTo(mRootView.findViewById<View>(R.id.fl_list))
    }

    /**
     * Null becomes empty text. Views are repainted only if the view already exists; otherwise
     * onViewCreated applies the stored value.
     */
    fun setBgColor(bgColorText: String?) {
        bgColor = bgColorText.orEmpty()
        applyBgColorText(bgColor)
        view?.let(::applyBgColor)
    }

    /**
     * Paints the root and the list, hides fl_head and recolors the split line. Missing views are
     * skipped through the null-checked calls.
     */
    private fun applyBgColor(rootView: View) {
        val bgColorInt = getBgColorInt()
        rootView.setBackgroundColor(bgColorInt)
        rootView.findViewById<View>(R.id.fl_list)?.setBackgroundColor(bgColorInt)
        rootView.findViewById<View>(R.id.fl_head)?.visibility = View.GONE
        rootView.findViewById<View>(R.id.view_split_line)?.setBackgroundColor(Color.parseColor("#19FFFFFF"))
        styleBottomInput(rootView.findViewById(R.id.view_comment_bottom), bgColorInt)
    }

    /**
     * Gives the placeholder a rounded 18dp translucent pill and tints its compound drawables;
     * mutate() keeps the tint from spreading to other users of the same drawable. An imageAlpha of
     * 190 out of 255 dims the emoji icon to about 75%. Reassigning layoutParams after zeroing the
     * bottom margin makes the view pick up the change.
     */
    private fun styleBottomInput(view: CommentBottomInputView?, bgColorInt: Int) {
        view ?: return
        view.setBackgroundColor(bgColorInt)
        view.findViewById<View>(R.id.view_line)?.setBackgroundColor(Color.parseColor("#19FFFFFF"))
        val placeholderView = view.findViewById<TextView>(R.id.tv_open_comment_tip)
        val emojiView = view.findViewById<ImageView>(R.id.iv_emoji)
        placeholderView?.let {
            val shape = GradientDrawable().apply {
                setShape(GradientDrawable.RECTANGLE)
                cornerRadius = DensityUtil.dip2px(it.context, 18.0).toFloat()
                setColor(Color.parseColor("#26FFFFFF"))
            }
            it.background = shape
            it.setTextColor(Color.parseColor("#99FFFFFF"))
            it.compoundDrawablesRelative.forEach { drawable ->
                drawable?.let {
                    DrawableCompat.setTint(
                        DrawableCompat.wrap(drawable.mutate()),
                        Color.parseColor("#B3FFFFFF")
                    )
                }
            }
        }
        emojiView?.imageAlpha = 190
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            params.bottomMargin = 0
            view.layoutParams = params
        }
    }

    /**
     * Control type 0 picks one empty message and any other value picks another. The literal text
     * is used only when the fragment has no context.
     */
    private fun getEmptyText(): String =
        if (mCommentControlType == 0) {
            context?.resources?.getString(R.string.book_detail_txt_comment_empty) ?: "还木有人评论，快来抢沙发"
        } else {
            context?.resources?.getString(R.string.msg_comment_empty_tips3) ?: "暂无评论"
        }

    /**
     * Color.parseColor throws on text it cannot parse, so any invalid value falls back to #1B1620
     * instead of crashing. Example: "#FF0000" gives red.
     */
    private fun getBgColorInt(): Int =
        runCatching {
            Color.parseColor(bgColor)
        }.getOrElse {
            Color.parseColor("#1B1620")
        }

    /**
     * Nothing is tagged while the adapter is still null. This runs on view creation and on every
     * visibility change.
     */
    private fun updateCurPageTag() {
        adapter?.setCurPage("播放器评论tab")
    }

    /**
     * Each of the four retry handlers wraps onRefresh between the click-tracking before and after
     * calls on the shared EventCollector.
     */
    private fun onEmptyRetryClick(view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        onRefresh()
        EventCollector.getInstance().onViewClicked(view)
    }

    private fun onErrorRetryClick(view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        onRefresh()
        EventCollector.getInstance().onViewClicked(view)
    }

    private fun onNetErrorRetryClick(view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        onRefresh()
        EventCollector.getInstance().onViewClicked(view)
    }

    private fun onErrorTextRetryClick(view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        onRefresh()
        EventCollector.getInstance().onViewClicked(view)
    }

    companion object FACTORY {
        /**
         * Packs every parameter into the arguments Bundle under fixed keys and adds a fixed
         * curPage label. A null bgColor is stored as empty text, and onCreate reads it back under
         * svip_bg_color.
         */
        fun newInstance(
            publishType: Int,
            entityId: Long,
            entityType: Int,
            pageNum: Int,
            needReward: Boolean,
            entityName: String?,
            showInputView: Boolean,
            commentControlType: Int,
            typeId: Int,
            parentType: Int,
            sectionId: Long,
            compilationId: Long,
            bgColor: String?,
        ): SvipDetailCommentFragment {
            val fragment = SvipDetailCommentFragment()
            val args = Bundle()
            args.putInt("publishType", publishType)
            args.putLong("entityId", entityId)
            args.putInt("pageNum", pageNum)
            args.putInt("entityType", entityType)
            args.putBoolean("needReward", needReward)
            args.putString("entityName", entityName)
            args.putBoolean("showInputView", showInputView)
            args.putInt("commentControlType", commentControlType)
            args.putInt("typeId", typeId)
            args.putInt("parentType", parentType)
            args.putLong("sectionId", sectionId)
            args.putLong("compilationId", compilationId)
            args.putString("curPage", "详情页评论tab")
            args.putString("svip_bg_color", bgColor.orEmpty())
            fragment.arguments = args
            return fragment
        }
    }
}
