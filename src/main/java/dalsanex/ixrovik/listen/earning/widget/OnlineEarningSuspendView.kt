package dalsanex.ixrovik.listen.earning.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import dalsanex.ixrovik.listen.earning.OnlineEarningHelper
import dalsanex.ixrovik.pro.R
import n9.EarningVisibilityEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The online-earning float window of the plain style: a coin with the points ready to claim (or
 * the prompt while there are none) over the progress toward the next reward step. A tap opens the
 * earning dialog; its close button sends it away.
 */
class OnlineEarningSuspendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseEarningSuspendView(context, attrs, defStyleAttr) {

    /** What the page hosting the window hears of it. */
    interface Callback {
        fun onClose(closeView: View)
        fun onShow(view: View)
        fun onRequestAutoDialog()
    }

    private val coinView = TextView(context).apply {
        id = R.id.tv_earning_coin
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        textSize = 11f
        setBackgroundResource(R.drawable.icon_pay_coin)
    }

    private val progressView = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
        id = R.id.pb_earning_progress
        max = 100
    }

    private var sceneCallback: Callback? = null

    init {
        val size = viewSize.toInt()
        val container = FrameLayout(context).apply { id = R.id.suspend_container }
        container.addView(coinView, LayoutParams(size, size))
        container.addView(progressView, LayoutParams(size, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        addView(container, LayoutParams(size, size))
        val close = ImageView(context).apply {
            id = R.id.iv_close_button
            setImageResource(R.drawable.p12_ad_popup_close)
            visibility = View.GONE
        }
        addView(close, LayoutParams(size / 3, size / 3, Gravity.TOP or Gravity.END))
        mDtView = container
        mCloseButtonView = close
    }

    /** Sets the entrance the window stands on and the fragment manager its dialog opens in. */
    fun withScene(@EntranceType entrance: Int, fm: FragmentManager?): OnlineEarningSuspendView {
        setEntrance(entrance, fm)
        return this
    }

    /** Puts the window on [parent]; [callback] hears when it shows and when it is closed. */
    fun attachTo(parent: ViewGroup?, lpWidth: Int, lpHeight: Int, callback: Callback?): OnlineEarningSuspendView {
        sceneCallback = callback
        attach(parent, lpWidth, lpHeight, object : SuspendViewCallback {
            override fun onCloseButtonAttached(closeView: View) = Unit

            override fun onDismissed() = Unit

            override fun onDtViewAttached(dtView: View) {
                sceneCallback?.onShow(dtView)
            }
        })
        return this
    }

    override fun onBindOwner(owner: LifecycleOwner) {
        OnlineEarningHelper.timeChangeData.observe(owner) { refreshUi() }
        refreshUi()
    }

    override fun refreshUi() {
        val points = OnlineEarningHelper.playerPoints
        coinView.text = if (points > 0) "+$points" else OnlineEarningHelper.bubbleTipText
        progressView.progress = (getReceiverProgress() * 100).toInt()
    }

    override fun onTapped() {
        openEarnDialog()
    }

    /** The app came back to the foreground: the window shows what changed, and asks for the dialog when points wait. */
    fun onAppForeground() {
        refreshUi()
        if (OnlineEarningHelper.playerPoints > 0) sceneCallback?.onRequestAutoDialog()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /** The close button was pressed: the page hears of it and the window goes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVisibilityEvent(event: EarningVisibilityEvent) {
        if (event.visible) return
        mCloseButtonView?.let { sceneCallback?.onClose(it) }
        removeFromParent()
    }
}
