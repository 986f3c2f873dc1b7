package dalsanex.ixrovik.listen.common.utils

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import dalsanex.ixrovik.listen.book.ui.widget.PendingPagAnimationView
import dalsanex.ixrovik.listen.pay.PendingOrderManager
import logging.LogConfig
import logging.LogFactory
import org.greenrobot.eventbus.EventBus

/** The floating entrance (hover ball) that shows what waits for the user, such as an unpaid order. */
object HoverBallHelper {

    /** Posted when what the hover ball shows has changed and it should read it again. */
    class RefreshEvent

    /** A page's two hover balls: the earning ball, or the pending-payment ball. */
    interface Callback {
        fun onEarningShow()
        fun onPendingShow()
    }

    @JvmStatic
    fun refresh() {
        EventBus.getDefault().post(RefreshEvent())
    }

    @JvmStatic
    fun log(msg: String) {
        LogFactory.getLogger(LogConfig).d("HoverBall", msg)
    }

    /** Tells the page [pageId] which ball to show: the pending-payment one while an unpaid order waits, else the earning one. */
    @JvmStatic
    fun requestHoverBall(callback: Callback, pageId: String?) {
        if (PendingOrderManager.hasPendingOrder()) callback.onPendingShow() else callback.onEarningShow()
    }

    /** Puts the pending-payment ball at the bottom right of [parent] and returns it. */
    @JvmStatic
    fun createView(parent: ViewGroup, pageId: String?, callback: Callback): PendingPagAnimationView {
        val view = PendingPagAnimationView(parent.context).apply { bind(pageId, callback) }
        val margin = (16 * parent.resources.displayMetrics.density).toInt()
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.END or Gravity.BOTTOM).apply { setMargins(margin, margin, margin, margin * 8) }
        parent.addView(view, params)
        return view
    }

    @JvmStatic
    fun removePendingView(parent: ViewGroup, view: PendingPagAnimationView) {
        view.close(false)
        parent.removeView(view)
    }
}
