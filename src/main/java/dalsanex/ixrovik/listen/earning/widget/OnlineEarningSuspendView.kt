/*
 * Builds its views in code: a square container with the coin text over a progress bar at the
 * bottom, plus a hidden close icon in the top end corner. The container and icon are stored in
 * mDtView and mCloseButtonView. Once bound to an owner, the view redraws on every timeChangeData
 * change, reading points and progress from OnlineEarningHelper each time.
 */
package dalsanex.ixrovik.listen.earning.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import dalsanex.ixrovik.listen.earning.OnlineEarningHelper
import dalsanex.ixrovik.pro.R

/**
 * The online-earning float window of the plain style: a coin with the points ready to claim (or
 * the prompt while there are none) over the progress toward the next reward step. A tap opens the
 * earning dialog.
 */
class OnlineEarningSuspendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseEarningSuspendView(context, attrs, defStyleAttr) {

    private val coinView = TextView(context).apply {
        id = R.id.tv_earning_coin
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        textSize = 11f
        setBackgroundResource(R.drawable.icon_pay_coin)
    }

    private val progressView = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
        id = R.id.pb_earning_progress
        // A max of 100 lets refreshUi set the progress as a percentage.
        max = 100
    }

    init {
        // viewSize is truncated to whole pixels; the coin and the container are both size by size,
        // and the close icon a third of that.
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

    override fun onBindOwner(owner: LifecycleOwner) {
        // The observer follows the owner's lifecycle. The direct refreshUi call fills the view
        // right away rather than waiting for a change.
        OnlineEarningHelper.timeChangeData.observe(owner) { refreshUi() }
        refreshUi()
    }

    override fun refreshUi() {
        val points = OnlineEarningHelper.playerPoints
        // 20 points show "+20"; at 0 or below the bubble tip text shows instead.
        coinView.text = if (points > 0) "+$points" else OnlineEarningHelper.bubbleTipText
        // A progress of 0.375 becomes 37, because toInt truncates.
        progressView.progress = (getReceiverProgress() * 100).toInt()
    }

    override fun onTapped() {
        openEarnDialog()
    }
}
