/*
 * Draws the pending order screen from PaymentViewAttr and reports the user's choices through
 * PaymentViewEvent. The owning page pushes state in through the attr setters: status, countdown
 * parts, prices and the purchase list. Because most fields are observable, the affected texts and
 * blocks redraw on their own. The slider instead receives its list once and is restarted through
 * the ref handed out by onSliderRef. Back closes the page directly, while cancel and pay only call
 * the owner's handlers, and both buttons exist only while orderStatus is 0.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage.views

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.zaltatro.kuikly.pages.lanren.data.vip.ScrollInfo

/** What the order card shows: the order's state and time left, the suite and its prices, the recent purchases. */
class PaymentViewAttr : ComposeAttr() {
    /**
     * 0 means the order awaits payment. Any other value switches the countdown line to the expired
     * text and removes the cancel and pay buttons.
     */
    internal var orderStatus by observable(0)
    internal var statusBarHeight by observable(0f)
    internal var hour by observable("00")
    internal var minute by observable("00")
    /**
     * The seconds carry a tenth, so remainTime("01", "05", "09.3") shows 01:05:09.3. The parts are
     * shown as given, with no padding or checks.
     */
    internal var second by observable("00.0")
    /**
     * Unlike the other fields this is a plain property, so assigning a new list is not tracked.
     * The slider gets the list in its attr block and is reset only through reload.
     */
    internal var purchases: ObservableList<ScrollInfo> = ObservableList()
    internal var productName by observable("")
    internal var discountTotalFee by observable("")
    internal var totalFee by observable("")
    internal var marketActivity by observable("")
    internal var fromSource by observable(false)

    fun orderStatus(status: Int) { orderStatus = status }
    fun statusBarHeight(height: Float) { statusBarHeight = height }
    fun remainTime(hour: String, minute: String, second: String) {
        this.hour = hour
        this.minute = minute
        this.second = second
    }
    fun purchasedDataList(list: ObservableList<ScrollInfo>) { purchases = list }
    fun productName(name: String) { productName = name }
    fun discountTotalFee(fee: String) { discountTotalFee = fee }
    fun totalFee(fee: String) { totalFee = fee }
    fun marketActivity(text: String) { marketActivity = text }
    fun fromSource(from: Boolean) { fromSource = from }
}

/** The order card's actions: the slider's ref, cancel and pay. */
class PaymentViewEvent : ComposeEvent() {
    /**
     * Called with the slider's ref once the slider is created, so the owner can call reload after
     * the purchase list changes.
     */
    internal var sliderRef: ((ViewRef<PedingPayPurchasedSliderView>) -> Unit)? = null
    internal var cancel: (() -> Unit)? = null
    internal var pay: (() -> Unit)? = null

    fun onSliderRef(handler: (ViewRef<PedingPayPurchasedSliderView>) -> Unit) { sliderRef = handler }
    fun onCancelClick(handler: () -> Unit) { cancel = handler }
    fun onPayClick(handler: () -> Unit) { pay = handler }
}

/**
 * The pending order: a title bar (back), the time left to pay, the recent purchases, the suite
 * with its prices, and the cancel and pay buttons (only while the order awaits payment, status 0).
 */
class PaymentView : ComposeView<PaymentViewAttr, PaymentViewEvent>() {
    override fun createAttr() = PaymentViewAttr()
    override fun createEvent() = PaymentViewEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                // This reads an observable, so a status bar height set after the first layout
                // still pushes the content below it.
                paddingTop(ctx.attr.statusBarHeight)
                flexDirectionColumn()
            }
            View {
                attr {
                    height(48f)
                    flexDirectionRow()
                    alignItemsCenter()
                    paddingLeft(12f)
                }
                Text {
                    attr {
                        fontSize(16f)
                        color(Color.WHITE)
                        text("返回")
                    }
                    event {
                        // Back closes the current page through the router module itself, and the
                        // owner gets no callback for it.
                        click { ctx.getPager().acquireModule<com.tencent.kuikly.core.module.RouterModule>(com.tencent.kuikly.core.module.RouterModule.MODULE_NAME).closePage() }
                    }
                }
                Text {
                    attr {
                        flex(1f)
                        marginRight(40f)
                        textAlignCenter()
                        fontSize(17f)
                        fontWeightSemiBold()
                        color(Color.WHITE)
                        text("待支付订单")
                    }
                }
            }
            Text {
                attr {
                    marginTop(12f)
                    alignSelfCenter()
                    fontSize(14f)
                    color(Color.WHITE)
                    // The countdown and the expired text share one Text, whose content is chosen
                    // by orderStatus.
                    text(
                        if (ctx.attr.orderStatus == 0) "剩余支付时间 ${ctx.attr.hour}:${ctx.attr.minute}:${ctx.attr.second}"
                        else "订单已失效"
                    )
                }
            }
            PedingPayPurchasedSliderView {
                ref { ctx.event.sliderRef?.invoke(it) }
                attr {
                    marginTop(12f)
                    height(29f)
                    // The list is handed over as the same object when this attr block runs, and
                    // the slider reads it again on every rotation.
                    setPageItems(ctx.attr.purchases)
                }
            }
            View {
                attr {
                    margin(left = 16f, right = 16f, top = 12f)
                    padding(16f, 16f, 16f, 16f)
                    borderRadius(8f)
                    backgroundColor(Color.WHITE)
                    flexDirectionColumn()
                }
                Text {
                    attr {
                        fontSize(16f)
                        fontWeightSemiBold()
                        text(ctx.attr.productName)
                    }
                }
                View {
                    attr {
                        marginTop(8f)
                        flexDirectionRow()
                        alignItemsCenter()
                    }
                    Text {
                        attr {
                            fontSize(22f)
                            fontWeightBold()
                            color(Color(0xFFFF5A2B))
                            text("¥${ctx.attr.discountTotalFee}")
                        }
                    }
                    // The struck-through original price appears only when it exists and differs,
                    // as a string, from the paid one. A discount of "18" with a total of "30"
                    // shows ¥18 and a struck ¥30, while a total of "18" shows ¥18 alone.
                    vif({ ctx.attr.totalFee.isNotEmpty() && ctx.attr.totalFee != ctx.attr.discountTotalFee }) {
                        Text {
                            attr {
                                marginLeft(8f)
                                fontSize(12f)
                                color(Color(0xFF999999))
                                textDecorationLineThrough()
                                text("¥${ctx.attr.totalFee}")
                            }
                        }
                    }
                }
                // The activity line takes no space when there is no activity text.
                vif({ ctx.attr.marketActivity.isNotEmpty() }) {
                    Text {
                        attr {
                            marginTop(6f)
                            fontSize(12f)
                            color(Color(0xFFFF5A2B))
                            text(ctx.attr.marketActivity)
                        }
                    }
                }
            }
            // Hiding the whole row means an expired order cannot be cancelled or paid from this
            // view.
            vif({ ctx.attr.orderStatus == 0 }) {
                View {
                    attr {
                        margin(left = 16f, right = 16f, top = 16f)
                        flexDirectionRow()
                    }
                    View {
                        attr {
                            flex(1f)
                            height(44f)
                            allCenter()
                            borderRadius(22f)
                            backgroundColor(Color(0x33FFFFFF))
                        }
                        Text {
                            attr {
                                fontSize(16f)
                                color(Color.WHITE)
                                text("取消订单")
                            }
                        }
                        event {
                            // With no handler set, the tap does nothing.
                            click { ctx.event.cancel?.invoke() }
                        }
                    }
                    View {
                        attr {
                            flex(1f)
                            marginLeft(12f)
                            height(44f)
                            allCenter()
                            borderRadius(22f)
                            backgroundColor(Color.WHITE)
                        }
                        Text {
                            attr {
                                fontSize(16f)
                                fontWeightSemiBold()
                                color(Color(0xFFFF5A2B))
                                text("立即支付")
                            }
                        }
                        event {
                            // Paying is left to the owner; this view neither checks the countdown
                            // nor changes orderStatus.
                            click { ctx.event.pay?.invoke() }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Adds a PaymentView to the container and runs init on it, which is how its attr and event are
 * set.
 */
fun ViewContainer<*, *>.PaymentView(init: PaymentView.() -> Unit) {
    addChild(PaymentView(), init)
}
