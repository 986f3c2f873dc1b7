/*
 * Builds the panel's parts as compose views that keep no copy of the goods. Each finds its
 * enclosing PurchaseVIPPanel by walking up its parents, reads the goods, the chosen good and the
 * chosen pay type from it, and writes choices back through applyGoodSuit, curPayType and
 * purchase(). A part placed outside such a panel draws only its own box. Only two pieces of state
 * live in the views: the gift picks, and the countdown text set from outside through
 * updateCountdown.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.base.AbstractBaseView
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.directives.vfor
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/**
 * The parts of the VIP purchase panel: the goods to choose from, the gifts, the pay types and the
 * buy button. Each reads and changes the panel it sits in.
 */
internal val AbstractBaseView<*, *>.purchasePanel: PurchaseVIPPanel?
    get() {
        // Starts at the direct parent and stops at the first PurchaseVIPPanel or at the root.
        // Reaching the root gives null, and the view itself is never returned.
        var p = parent
        while (p != null && p !is PurchaseVIPPanel) p = p.parent
        return p as? PurchaseVIPPanel
    }

/** The goods on sale, side by side; the chosen one is marked, and a limited offer shows its countdown. */
class GoodSuitListView : ComposeView<ComposeAttr, ComposeEvent>() {
    /**
     * Both values are observable, so updateCountdown re-runs the vif at 343. They tie the text to
     * one good, with 0 meaning no good.
     */
    private var countdown by observable("")
    private var countdownGoodsId by observable(0L)

    override fun createAttr() = ComposeAttr()
    override fun createEvent() = ComposeEvent()

    /** Shows [text] as the time left on [suit]'s offer ("" when it ended). */
    fun updateCountdown(text: String, suit: GoodsSuit?) {
        countdown = text
        // A null suit stores 0, which hides the text on every card except one whose goodsId is
        // also 0.
        countdownGoodsId = suit?.goodsId ?: 0L
    }

    override fun body(): ViewBuilder {
        val ctx = this
        return body@{
            attr {
                flexDirectionRow()
                padding(12f, 12f, 0f, 12f)
            }
            // The lookup runs when body runs. With no enclosing panel the builder stops here,
            // leaving an empty padded row.
            val panel = ctx.purchasePanel ?: return@body
            // Draws one card per entry of the panel's goodSuitList. A card is marked by comparing
            // goodsId, not object identity.
            vfor({ panel.viewModel.goodSuitList }) { suit ->
                View {
                    attr {
                        flex(1f)
                        margin(left = 4f, right = 4f)
                        padding(10f, 6f, 10f, 6f)
                        borderRadius(8f)
                        alignItemsCenter()
                        backgroundColor(if (panel.curGoodSuit?.goodsId == suit.goodsId) Color(0xFFFFF1DC) else Color(0xFFF5F5F5))
                    }
                    Text {
                        attr {
                            fontSize(13f)
                            text(suit.productName)
                        }
                    }
                    Text {
                        attr {
                            marginTop(4f)
                            fontSize(20f)
                            fontWeightBold()
                            text("¥" + panel.formatPrice(suit.discountTotalFee))
                        }
                    }
                    // Shown only under the card whose goodsId matches the last updateCountdown
                    // call, and only while the text is non-empty. For example,
                    // updateCountdown("04:59.90", suit) shows the text under suit alone.
                    vif({ ctx.countdown.isNotEmpty() && ctx.countdownGoodsId == suit.goodsId }) {
                        Text {
                            attr {
                                marginTop(4f)
                                fontSize(10f)
                                color(Color(0xFFFF5A2B))
                                text(ctx.countdown)
                            }
                        }
                    }
                    event {
                        // The card only passes its suit; what choosing a good changes is up to the
                        // panel.
                        click { panel.applyGoodSuit(suit) }
                    }
                }
            }
        }
    }
}

fun ViewContainer<*, *>.goodSuitListView(init: GoodSuitListView.() -> Unit) {
    addChild(GoodSuitListView(), init)
}

/** The gifts of the chosen good; tapping one picks it or puts it back (up to the number allowed). */
class GoodsSuitGiftView : ComposeView<ComposeAttr, ComposeEvent>() {
    /**
     * Stores gift ids rather than gifts, and lives in this view, so picks are not cleared when the
     * chosen good changes. selectedGifts drops any id the current good does not offer.
     */
    private val picked by observableList<Long>()

    override fun createAttr() = ComposeAttr()
    override fun createEvent() = ComposeEvent()

    /** The gifts picked so far. */
    fun selectedGifts(): List<Gift> {
        // The result follows the current good's gift order, not the order of picking. It is empty
        // with no panel, no good or no giftPicker.
        val gifts = purchasePanel?.curGoodSuit?.giftPicker?.gifts.orEmpty()
        return gifts.filter { it.id in picked }
    }

    override fun body(): ViewBuilder {
        val ctx = this
        return body@{
            attr {
                flexDirectionRow()
                padding(8f, 16f, 0f, 16f)
            }
            val panel = ctx.purchasePanel ?: return@body
            // When the chosen good has no giftPicker, no gifts are drawn.
            panel.curGoodSuit?.giftPicker?.let { picker ->
                picker.gifts.forEach { gift ->
                    Text {
                        attr {
                            marginRight(8f)
                            fontSize(12f)
                            // Reading picked here ties the mark to the observable list, so a tap
                            // flips it between ✓ and +.
                            text((if (gift.id in ctx.picked) "✓" else "+") + gift.name)
                        }
                        event {
                            click {
                                // A picked gift can always be put back. A new pick is added only
                                // when pickCount is -1 or the count picked is below it. With
                                // pickCount 2 and two picked, a third tap does nothing; a
                                // pickCount of 0 blocks every pick.
                                when {
                                    gift.id in ctx.picked -> ctx.picked.remove(gift.id)
                                    picker.pickCount == -1 || ctx.picked.size < picker.pickCount -> ctx.picked.add(gift.id)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/** The pay types for the chosen good; the chosen one is marked. */
class GoodSuitPayTypeView : ComposeView<ComposeAttr, ComposeEvent>() {
    override fun createAttr() = ComposeAttr()
    override fun createEvent() = ComposeEvent()

    /** The height the pay types take: one 40-high row each. */
    fun contentHeight(): Float = (purchasePanel?.viewModel?.curPayTypeList?.size ?: 0) * ROW_HEIGHT

    override fun body(): ViewBuilder {
        val ctx = this
        return body@{
            attr {
                flexDirectionColumn()
                padding(0f, 16f, 0f, 16f)
            }
            val panel = ctx.purchasePanel ?: return@body
            // One row per entry of the panel's curPayTypeList, each ROW_HEIGHT high. contentHeight
            // relies on this.
            vfor({ panel.viewModel.curPayTypeList }) { payType ->
                View {
                    attr {
                        height(ROW_HEIGHT)
                        flexDirectionRow()
                        alignItemsCenter()
                    }
                    Text {
                        attr {
                            flex(1f)
                            fontSize(14f)
                            // A missing label falls back to the raw payType value.
                            text(payType.label ?: payType.payType)
                        }
                    }
                    Text {
                        attr {
                            fontSize(14f)
                            // Rows are matched by payOption, so the filled dot follows the option
                            // even when curPayType is a different object.
                            text(if (panel.curPayType?.payOption == payType.payOption) "●" else "○")
                        }
                    }
                    event {
                        click { panel.curPayType = payType }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Shared by the row height and contentHeight; for example, three pay types give 120.
         */
        const val ROW_HEIGHT = 40f
    }
}

/** The buy button: the chosen good's price; a tap buys it. */
class GoodsSuitPurchaseButton : ComposeView<ComposeAttr, ComposeEvent>() {
    override fun createAttr() = ComposeAttr()
    override fun createEvent() = ComposeEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return body@{
            attr {
                margin(left = 16f, right = 16f, top = 12f)
                height(48f)
                allCenter()
                borderRadius(24f)
                backgroundColor(Color(0xFFFFD28B))
            }
            // Without a panel the styled box stays, but it has no text and no tap.
            val panel = ctx.purchasePanel ?: return@body
            Text {
                attr {
                    fontSize(16f)
                    fontWeightSemiBold()
                    // With no chosen good the label drops the price. Otherwise the price is the
                    // panel's formatPrice of the discounted fee.
                    text(panel.curGoodSuit?.let { "立即开通 ¥" + panel.formatPrice(it.discountTotalFee) } ?: "立即开通")
                }
            }
            event {
                // purchase() takes no arguments, so what is bought is whatever the panel holds as
                // current.
                click { panel.purchase() }
            }
        }
    }
}

/**
 * The capitalised name lets pages write PurchaseVIPPanel { } like a view tag, as the dialog does.
 */
fun ViewContainer<*, *>.PurchaseVIPPanel(init: PurchaseVIPPanel.() -> Unit) {
    addChild(PurchaseVIPPanel(), init)
}
