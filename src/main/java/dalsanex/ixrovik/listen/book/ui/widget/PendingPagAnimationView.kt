package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import dalsanex.ixrovik.listen.common.utils.HoverBallHelper
import dalsanex.ixrovik.listen.pay.PendingOrderManager

/**
 * The pending-payment hover ball: a tap opens the unpaid order's page. When the order is gone
 * ([notifyPendingData] finds none) the ball closes and the page gets the earning ball again.
 */
class PendingPagAnimationView(context: Context) : AppCompatTextView(context) {

    private var pageId: String? = null
    private var callback: HoverBallHelper.Callback? = null
    private var closed = false

    init {
        text = "待支付"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        textSize = 12f
        val size = (56 * resources.displayMetrics.density).toInt()
        minWidth = size
        minHeight = size
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(0xFFFF6A3D.toInt())
        }
        setOnClickListener { PendingOrderManager.showPendingPage(pageId) }
    }

    fun bind(pageId: String?, callback: HoverBallHelper.Callback?) {
        this.pageId = pageId
        this.callback = callback
    }

    /** The unpaid order changed: the ball stays while one waits, else it closes. */
    fun notifyPendingData() {
        if (closed) return
        if (!PendingOrderManager.hasPendingOrder()) {
            close(false)
            callback?.onEarningShow()
        }
    }

    /** Hides the ball for good ([animate] fades it first); the page takes it off its parent. */
    fun close(animate: Boolean) {
        closed = true
        animate().cancel()
        if (animate) {
            animate().alpha(0f).setDuration(200L).withEndAction { visibility = GONE }.start()
        } else {
            visibility = GONE
        }
    }
}
