/*
 * Rotates through recent purchase lines one at a time. A chain of setTimeout calls advances the
 * observable index every INTERVAL_MS milliseconds, and the icon and text redraw from the item at
 * that index. The chain starts in viewDidLoad, restarts from the first item on reload, and is
 * cleared in viewDestroyed. Items itself is not observable, so after setPageItems the owner calls
 * reload to reset the index and timer.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage.views

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.timer.clearTimeout
import com.tencent.kuikly.core.timer.setTimeout
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.zaltatro.kuikly.pages.lanren.data.vip.ScrollInfo

/** The slider's items (who bought what lately) and the size of one item. */
class PedingPayPurchasedSliderAttr : ComposeAttr() {
    internal var items: List<ScrollInfo> = emptyList()
    internal var itemWidth = 327f
    internal var itemHeight = 17f

    fun setPageItems(items: List<ScrollInfo>) {
        this.items = items
    }

    fun setPageItemWidth(width: Float) {
        itemWidth = width
    }

    fun setPageItemHeight(height: Float) {
        itemHeight = height
    }
}

class PedingPayPurchasedSliderEvent : ComposeEvent()

/** The line of recent purchases over the order: one item at a time, the next every [INTERVAL_MS]. */
class PedingPayPurchasedSliderView : ComposeView<PedingPayPurchasedSliderAttr, PedingPayPurchasedSliderEvent>() {
    private var index by observable(0)
    private var timerId: String? = null

    override fun createAttr() = PedingPayPurchasedSliderAttr()
    override fun createEvent() = PedingPayPurchasedSliderEvent()

    /**
     * getOrNull keeps a stale index from throwing after a shorter list arrives; the row then shows
     * an empty icon and text.
     */
    private val current: ScrollInfo? get() = attr.items.getOrNull(index)

    /** Starts again from the first item (after the items changed). */
    fun reload() {
        index = 0
        scheduleNext()
    }

    private fun scheduleNext() {
        // Clearing any pending timer first keeps at most one chain running when reload is called
        // repeatedly.
        timerId?.let { clearTimeout(it) }
        timerId = null
        // With zero or one item there is nothing to rotate, so no timer is left running.
        if (attr.items.size < 2) return
        timerId = setTimeout(INTERVAL_MS) {
            // With three items the index goes 0, 1, 2, 0. coerceAtLeast(1) keeps the modulo from
            // dividing by zero if the list has become empty, which resets the index to 0.
            index = (index + 1) % attr.items.size.coerceAtLeast(1)
            scheduleNext()
        }
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        scheduleNext()
    }

    override fun viewDestroyed() {
        super.viewDestroyed()
        timerId?.let { clearTimeout(it) }
        timerId = null
    }

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                flexDirectionRow()
                alignItemsCenter()
                justifyContentCenter()
            }
            Image {
                attr {
                    size(ctx.attr.itemHeight, ctx.attr.itemHeight)
                    // Using half the height as the radius makes the icon a circle, 17 by 17 with
                    // radius 8.5 by default.
                    borderRadius(ctx.attr.itemHeight / 2)
                    src(ctx.current?.icon ?: "")
                }
            }
            Text {
                attr {
                    marginLeft(4f)
                    fontSize(12f)
                    lines(1)
                    text(ctx.current?.copy ?: "")
                }
            }
        }
    }

    companion object {
        const val INTERVAL_MS = 3000
    }
}

fun ViewContainer<*, *>.PedingPayPurchasedSliderView(init: PedingPayPurchasedSliderView.() -> Unit) {
    addChild(PedingPayPurchasedSliderView(), init)
}
