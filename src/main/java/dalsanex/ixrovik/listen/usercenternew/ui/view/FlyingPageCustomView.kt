/*
 * Inflates a push-screen layout into this frame and fills it from a PayRecall through
 * addFlyingPage, which sets the texts, cover, optional button and close icon, wires the clicks,
 * and then reports an exposure. A click on the body opens a pending order and asks the optional
 * flyingPageEventHelper to dismiss. The close icon only dismisses. One random traceId per instance
 * is shared by the exposure parameters, the deep-link rewrite and the pending-order call. Touch
 * events reach the helper before normal FrameLayout handling.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.commonlib.book.data.PayRecall
import dalsanex.ixrovik.listen.common.utils.FlyingPageEventHelper
import dalsanex.ixrovik.listen.pay.PendingOrderManager
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.GlideImageView
import report.ExposureReporter
import parser.NumberParser
import java.util.UUID

open class FlyingPageCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var view: View

    /**
     * Generated once per instance, so every report and order call from the same view carries the
     * same id.
     */
    val traceId = UUID.randomUUID().toString()

    /**
     * Assigned by the caller. While it is null, clicks do not dismiss anything and every touch
     * falls through to FrameLayout.
     */
    var flyingPageEventHelper: FlyingPageEventHelper? = null

    init {
        // Inflating with this as root attaches the layout and returns the root itself, so view is
        // this frame, and findViewById on it searches the inflated children.
        view = LayoutInflater.from(context).inflate(R.layout.push_screen_view, this)
    }

    private fun dtReport(payRecall: PayRecall) {
        // The map's hashCode is passed as the element key on the next lines, so two reports with
        // equal title, desc and traceId produce the same key.
        val param = hashMapOf<String, Any>(
            "lr_trace_id" to traceId,
            "lr_vip_scene_id" to "B68",
            "lr_vip_resource_intercept" to 0,
            "lr_title" to payRecall.title + "," + payRecall.desc,
            "lr_biz_type" to 1
        )
        with(ExposureReporter) {
            // The view is marked as an element, given its parameters, and then the page is
            // traversed, so the exposure is collected with the parameters already set.
            elementReporter().markElement(view, true)
            elementReporter().setElementParams(view, "vip_entrance", param.hashCode(), param)
            pageReporter().traversePage(view)
        }
    }

    private fun getDeepLink(link: String): String {
        var deepLink = link
        if (link.startsWith("lazyaudio://")) {
            val uri = Uri.parse(link)
            if (NumberParser.parseInt(uri.getQueryParameter("publishType"), -1) == 27) {
                var publishValue = uri.getQueryParameter("publishValue")
                if (publishValue.isNullOrEmpty()) {
                    // For example, a publishValue of "a=1" becomes "a=1&traceId=<id>". A missing
                    // or empty value becomes just "traceId=<id>".
                    publishValue = "traceId=${traceId}"
                } else {
                    publishValue = "${publishValue}&traceId=${traceId}"
                }
                // 去掉原有的 publishValue 参数后重新拼接
                val dl = DensityUtil.removeUrlParam(deepLink, "publishValue") + "&publishValue=" + publishValue
                deepLink = dl
            }
        }
        return deepLink
    }

    fun addFlyingPage(payRecall: PayRecall): FlyingPageCustomView {
        view.findViewById<TextView>(R.id.tv_title).text = payRecall.title
        view.findViewById<TextView>(R.id.tv_sub_title).text = payRecall.desc
        ImageLoader.loadImage(view.findViewById<GlideImageView>(R.id.sdv_cover), payRecall.logo)
        // The whole inflated layout is clickable, not only the button.
        view.setOnClickListener {
            jumpTo(payRecall)
            flyingPageEventHelper?.dismiss()
        }

        val tvBtn = view.findViewById<TextView>(R.id.tv_btn)
        val jumpTxt = payRecall.buttonText
        // Both null and "" hide the button, so a stale label from an earlier call never stays
        // visible.
        if (!jumpTxt.isNullOrEmpty()) {
            tvBtn.text = payRecall.buttonText
            tvBtn.isVisible = true
        } else {
            tvBtn.isVisible = false
        }

        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        if (payRecall.canShowCloseView()) {
            ivClose.isVisible = true
        } else {
            ivClose.isVisible = false
        }
        ivClose.setOnClickListener {
            flyingPageEventHelper?.dismiss()
        }

        // Reported last so the exposure parameters use the title and desc just bound.
        dtReport(payRecall)
        // Returns this so the caller can chain the setup.
        return this
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // When the helper claims the gesture, the children stop receiving it and this view's
        // onTouchEvent handles the rest.
        if (flyingPageEventHelper?.interceptTouchEvent(event) == true) {
            return true
        }
        return super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (flyingPageEventHelper?.handleTouchEvent(this, event) == true) {
            return true
        }
        return super.onTouchEvent(event)
    }

    private fun jumpTo(payRecall: PayRecall) {
        PendingOrderManager.openPendingOrder(traceId)
    }
}
