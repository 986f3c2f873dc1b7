/*
 * Shows either an empty state (icon, description and an optional link button) or a looping Lottie
 * loading animation with its text, switching between them by toggling child visibility. init
 * inflates the layout into this FrameLayout, child views are looked up by id the first time each
 * is used, and onFinishInflate attaches one shared click listener to the icon, description and
 * link. Clicks on the icon or description reach the listener's onEmptyClicked only while refresh
 * is enabled, link clicks always reach onLinkClicked, and every click is also reported to
 * EventCollector.
 */
package com.lordaren.rif.business.delegate.song.panel.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.airbnb.lottie.LottieAnimationView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R

class SongPanelEmptyRefreshView @JvmOverloads constructor(
    context: Context,
    var attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Callbacks receive the child views themselves, so the handler can change the icon or text
     * directly, for example while a refresh starts.
     */
    interface EmptyRefreshListener {
        fun onEmptyClicked(icon: ImageView, desc: TextView)
        fun onLinkClicked(icon: ImageView, desc: TextView, link: TextView)
    }

    /**
     * Resolved lazily, so the first access must come after init has inflated the layout that
     * contains this id.
     */
    private val emptyIconIv: ImageView by lazy {
        findViewById(R.id.rif_business_song_panel_empty_icon)
    }

    private val emptyDescTv: TextView by lazy {
        findViewById(R.id.rif_business_song_panel_empty_desc)
    }

    private val linkButtonTv: TextView by lazy {
        findViewById(R.id.rif_business_song_panel_empty_link)
    }

    private val loadingAnimView: LottieAnimationView by lazy {
        findViewById(R.id.rif_business_song_panel_empty_loading_progress)
    }

    private val loadingAnimDescTv: TextView by lazy {
        findViewById(R.id.rif_business_song_panel_empty_loading_desc)
    }

    private var listener: EmptyRefreshListener? = null

    /**
     * Remembered apart from the view's visibility because showLoadingState hides the link, and
     * showEmptyState uses this flag to restore it.
     */
    private var linkButtonVisible = false

    /**
     * Gates only icon and description clicks; link clicks are forwarded whatever its value.
     */
    private var refreshEnable: Boolean = true

    /**
     * One listener dispatches on the clicked view's id; ids not matched below trigger no callback.
     */
    private val clickListener = OnClickListener { v ->
        when (v.id) {
            R.id.rif_business_song_panel_empty_icon, R.id.rif_business_song_panel_empty_desc -> {
                if (refreshEnable) {
                    listener?.onEmptyClicked(emptyIconIv, emptyDescTv)
                }
            }
            R.id.rif_business_song_panel_empty_link -> {
                listener?.onLinkClicked(emptyIconIv, emptyDescTv, linkButtonTv)
            }
        }

        // Runs for every click, including those dropped because refresh is disabled or no listener
        // is set.
        EventCollector.getInstance().onViewClicked(v)
    }

    init {
        inflate(context, R.layout.rif_business_song_panel_empty_refresh_view_layout, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binding happens here, which the framework calls when this view itself is inflated from
        // XML.
        bindClickListeners()
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        emptyIconIv.setOnClickListener(clickListener)
        emptyDescTv.setOnClickListener(clickListener)
        linkButtonTv.setOnClickListener(clickListener)
    }

    /**
     * 显示空状态
     */
    fun showEmptyState() {
        // Cancelling stops the infinitely repeating animation so it does not keep running while
        // hidden.
        loadingAnimView.apply {
            visibility = View.GONE
            cancelAnimation()
        }
        loadingAnimDescTv.visibility = View.GONE

        emptyIconIv.visibility = View.VISIBLE
        emptyDescTv.visibility = View.VISIBLE
        linkButtonTv.visibility = if (linkButtonVisible) View.VISIBLE else View.GONE
    }

    /**
     * 显示加载状态
     *
     */
    fun showLoadingState() {
        // Any run already in progress is cancelled before the animation is started again below.
        loadingAnimView.apply {
            cancelAnimation()
            visibility = View.VISIBLE
        }
        loadingAnimDescTv.visibility = View.VISIBLE
        // Loops until showEmptyState cancels it.
        loadingAnimView.repeatCount = ValueAnimator.INFINITE
        loadingAnimView.playAnimation()

        emptyIconIv.visibility = View.GONE
        emptyDescTv.visibility = View.GONE
        linkButtonTv.visibility = View.GONE
    }

    /**
     * 设置空描述
     */
    fun setEmptyDesc(desc: String) {
        emptyDescTv.text = desc
    }

    /**
     * 设置空图标
     */
    fun setEmptyIcon(@DrawableRes iconResId: Int) {
        emptyIconIv.setImageResource(iconResId)
    }

    /**
     * 设置是否显示链接按钮
     */
    fun setLinkButtonVisible(visible: Boolean) {
        // Applied immediately and also stored so a later showEmptyState shows or hides the link
        // the same way.
        linkButtonVisible = visible
        linkButtonTv.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 设置链接文本
     */
    fun setLinkText(link: String) {
        linkButtonTv.text = link
    }

    fun setOnLoadRefreshListener(listener: EmptyRefreshListener) {
        this.listener = listener
    }

    /**
     * Passing false blocks onEmptyClicked only; onLinkClicked is unaffected.
     */
    fun setRefreshEnable(enable: Boolean) {
        refreshEnable = enable
    }
}
