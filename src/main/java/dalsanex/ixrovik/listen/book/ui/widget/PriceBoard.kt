package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import dalsanex.ixrovik.commonlib.utils.StrategyUtil

/**
 * The price row of a detail page: the price now, the crossed-out original price, the free-time or
 * discount line (which may be pressed for the offer) and the tags (VIP discount, listen coupon,
 * monthly purchase), with the VIP line for a resource VIP members get free or alone may buy.
 */
class PriceBoard(context: Context) : LinearLayout(context) {

    private val currentPrice = TextView(context)
    private val originPrice = TextView(context).apply { paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
    private val freeTime = TextView(context)
    private val vipLine = TextView(context)
    private val tags = LinearLayout(context)

    init {
        orientation = VERTICAL
        val prices = LinearLayout(context)
        prices.addView(currentPrice)
        prices.addView(originPrice)
        addView(prices)
        addView(freeTime)
        addView(tags)
        addView(vipLine)
        listOf(originPrice, freeTime, vipLine).forEach { it.visibility = View.GONE }
    }

    fun setCurrentPrice(price: CharSequence?) {
        currentPrice.text = price
    }

    /** The original price; null hides it. */
    fun setOriginPrice(price: String?) {
        originPrice.text = price
        originPrice.visibility = if (price == null) View.GONE else View.VISIBLE
    }

    /** The free-time or offer line; null hides it. */
    fun setFreeTime(text: String?) = setFreeTime(text, false)

    /** The line, marked as an offer that can be pressed when [isDiscount]. */
    fun setFreeTime(text: String?, isDiscount: Boolean) {
        freeTime.text = if (isDiscount && text != null) "$text >" else text
        freeTime.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    /** The full-discount offer ([value] its rule) on the offer line. */
    fun setFreeTimeBuyWithDiscount(value: String?) = setFreeTime("满减 ${value.orEmpty()}", true)

    fun setPriceInfoLayoutClickListener(listener: OnClickListener?) {
        freeTime.setOnClickListener(listener)
    }

    fun setVipBtn(strategy: Long, entityType: Int, id: Long) {
        val vip = StrategyUtil.isVipFree(strategy) || StrategyUtil.isLocalVip(strategy)
        vipLine.text = if (vip) "开通会员" else null
        vipLine.visibility = if (vip) View.VISIBLE else View.GONE
    }

    fun setVIPDsicount(text: String?) = setTag(TAG_VIP, text)

    fun setListenCoupon(text: String?) = setTag(TAG_COUPON, text)

    fun setSubscribeBuy(text: String?) = setTag(TAG_SUBSCRIBE, text)

    private fun setTag(kind: String, text: String?) {
        val tag = tags.findViewWithTag(kind) ?: TextView(context).also {
            it.tag = kind
            it.setPadding(0, 0, TAG_GAP, 0)
            tags.addView(it)
        }
        tag.text = text
        tag.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** Drops the last tags while the tags are wider than the board. */
    fun removeTagByWidth() {
        while (tags.childCount > 0 && tagsWidth() > width) {
            tags.removeViewAt(tags.childCount - 1)
        }
    }

    private fun tagsWidth(): Int = (0 until tags.childCount).sumOf { tags.getChildAt(it).width }

    private companion object {
        const val TAG_VIP = "vip"
        const val TAG_COUPON = "coupon"
        const val TAG_SUBSCRIBE = "subscribe"
        const val TAG_GAP = 16
    }
}
