/*
 * Builds the media player's title bar from an inflated layout: a marquee chapter title, an exit
 * button, a static and an animated share button, and a live header image with an animated
 * background. Callers set the title, live header advert and share-report parameters, and show,
 * hide or play the header pieces. Clicks on any of these views go through one handler, which maps
 * them to an integer code for titleClickListener and passes the stored header advert with it. The
 * animated share button hands over to the static one once its animation ends.
 */
package dalsanex.ixrovik.listen.mediaplayer2.ui.widget

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.common.image.utils.ImageLoader
import dalsanex.ixrovik.analytic.tme.EventReport
import dalsanex.ixrovik.analytic.tme.model.lr.element.ShareInfo
import dalsanex.ixrovik.commonlib.basedata.ClientAdvert
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.TextViewMarquee
import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView
import com.tencent.qqlive.module.videoreport.collect.EventCollector

class MediaPlayerTitle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private lateinit var textViewMarquee: TextViewMarquee
    private lateinit var exitView: ImageView
    private lateinit var shareView: ImageView
    private lateinit var lottieShareView: LottieAnimationView
    private lateinit var liveHeaderBgView: LottieAnimationView
    private lateinit var liveHeaderView: SimpleDraweeView
    private var liveHeaderAdvert: ClientAdvert? = null
    /**
     * Gets the click code and whatever advert setLiveHeaderView last stored, which is null until
     * that runs or if it was given null.
     */
    var titleClickListener: ((Int, ClientAdvert?) -> Unit)? = null

    /**
     * Views must be bound here, before any setter runs, because every view field is lateinit and
     * would throw if read first.
     */
    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Passing this as root attaches the layout to the frame and returns the frame itself, so
        // findViewById searches the title bar's own children.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_mediaplayer_title, this)
        textViewMarquee = view.findViewById(R.id.tv_title)
        exitView = view.findViewById(R.id.iv_exit)
        liveHeaderBgView = view.findViewById(R.id.iv_live_header_bg)
        liveHeaderView = view.findViewById(R.id.iv_live_header)
        shareView = view.findViewById(R.id.iv_share)
        lottieShareView = view.findViewById(R.id.lv_share)
        exitView.setOnClickListener(this)
        shareView.setOnClickListener(this)
        lottieShareView.setOnClickListener(this)
        liveHeaderView.setOnClickListener(this)
        liveHeaderBgView.setOnClickListener(this)
    }

    /**
     * Acts as the guard for playShareAnimation, so the animation only runs while the animated
     * share view is showing.
     */
    fun isLottieShareShown() = lottieShareView.visibility == View.VISIBLE

    fun playLiveHeaderBg() = liveHeaderBgView.playAnimation()

    fun setLiveHeaderBgVisibility(visibility: Int) {
        liveHeaderBgView.visibility = visibility
    }

    fun setLiveHeaderVisibility(visibility: Int) {
        liveHeaderView.visibility = visibility
    }

    fun playShareAnimation() {
        // When the animated view is hidden, nothing is played and the visibility of both share
        // views stays unchanged.
        if (isLottieShareShown()) {
            lottieShareView.d(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // INVISIBLE rather than GONE keeps the animated view's layout space, so the
                    // static icon appears in place without the bar shifting.
                    lottieShareView.visibility = View.INVISIBLE
                    shareView.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })

            lottieShareView.playAnimation()
        }
    }

    fun setTextViewMarqueeVisibility(visibility: Int) {
        textViewMarquee.visibility = visibility
    }

    fun setTextViewMarqueeAlpha(alpha: Float) {
        textViewMarquee.alpha = alpha
    }

    fun getTextViewMarquee() = textViewMarquee

    // Click type passed to the listener: 0 exit, 1 share, 2 live header
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_exit -> {
                titleClickListener?.invoke(0, liveHeaderAdvert)
            }
            R.id.iv_live_header, R.id.iv_live_header_bg -> {
                titleClickListener?.invoke(2, liveHeaderAdvert)
            }
            R.id.iv_share, R.id.lv_share -> {
                titleClickListener?.invoke(1, liveHeaderAdvert)
            }
        }
        // Every click is reported to the collector, including clicks from views whose id matches
        // none of the branches.
        EventCollector.getInstance().onViewClicked(v)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lottieShareView.o()
        // Stops any share animation still running once the bar leaves the window.
        lottieShareView.cancelAnimation()
    }

    fun setLiveHeaderView(clientAdvert: ClientAdvert?) {
        liveHeaderAdvert = clientAdvert
        // The icon may be null when the advert or its icon is missing, yet the header is still
        // made visible below.
        ImageLoader.loadImage(
            liveHeaderView,
            clientAdvert?.icon,
        )
        setLiveHeaderVisibility(View.VISIBLE)
    }

    fun setResourceParams(parentId: Long, parentType: Int) {
        // Both share views are bound with the same parent id and type, so the report holds
        // whichever of them is visible.
        EventReport.INSTANCE.elementReporter().bindShareInfo(ShareInfo(shareView, parentId, parentType, false))
        EventReport.INSTANCE.elementReporter().bindShareInfo(ShareInfo(lottieShareView, parentId, parentType, false))
    }

    fun setTextViewMarquee(chapterName: String?) {
        textViewMarquee.text = chapterName
    }
}
