/*
 * Shows a full-screen purchase dialog for an audio effect that fades in over layered gradient
 * backgrounds. created() reads the pager params, resolves prices, builds the gradient stops and
 * theme color from the params' color list, and sizes the header from the page height, all before
 * body() reads those values. body() stacks a theme-color fade layer under a second layer that
 * holds the header image, the purchase panel and the close button. The panel's height starts at a
 * default, is re-read through the panel ref in viewDidLoad, and follows the panel's heightChanged
 * events afterwards.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.audioEffect

import com.zaltatro.kuikly.pages.common.runDelayed
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.getBridgeModule
import com.zaltatro.kuikly.pages.lanren.dtPage
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase.PurchaseDialogParams
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase.PurchaseVIPPanel
import com.tencent.kuikly.core.base.Animation
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.View
import color.ColorHelper

class AudioEffectImmersivePurchaseDialog : BasePage() {

    /**
     * Default height reserved for the purchase panel until the panel reports its real height.
     */
    private var panelHeight by observable(ObservableThreadSafetyMode.NONE, 416f)
    private var headerHeight by observable(ObservableThreadSafetyMode.NONE, 0f)
    private var headerWidth by observable(ObservableThreadSafetyMode.NONE, 0f)
    private var opacityAnimationFlag by observable(ObservableThreadSafetyMode.NONE, false)
    /**
     * The header keeps this height-to-width ratio, so its width is its height divided by 0.76.
     */
    private val headerAspectRatio = 0.76f

    private var purchasePanelRef: ViewRef<PurchaseVIPPanel>? = null

    internal var purchaseParams: PurchaseDialogParams = PurchaseDialogParams(JSONObject())

    private var originalPrice: Int? = null
    private var discountPrice: Int? = null

    private var gradientStops: MutableList<ColorStop> = mutableListOf()
    private var themeColor: Long = 0xFFFFFFFF

    /**
     * Each price is taken from the explicit params first and falls back separately to the bridge's
     * dynamic pair. If neither source has a value, the price stays null and is passed to the panel
     * as null.
     */
    private fun resolvePrices() {
        val bridge = getBridgeModule()
        val dynamicPricePair = bridge.getPricePair()
        originalPrice = purchaseParams.originalPrice ?: dynamicPricePair?.first
        discountPrice = purchaseParams.discountPrice ?: dynamicPricePair?.second
    }

    override fun created() {
        super.created()

        purchaseParams = PurchaseDialogParams(pagerData.params)
        resolvePrices()
        buildGradientStops()
        updateThemeColor()
        updateLayoutSizes()
        // Flipping the flag after 500 ms drives the opacity animation declared in body(), so the
        // page appears faded in rather than at once.
        runDelayed(500) { opacityAnimationFlag = true }
    }

    private fun updateLayoutSizes() {
        val screenHeight = pageData.pageViewHeight
        // The header gets whatever height remains after 476 is set aside for the rest of the
        // layout. For example, a page height of 876 gives a header of 400 × 526.3.
        headerHeight = screenHeight - 476f
        headerWidth = headerHeight / headerAspectRatio
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        // purchasePanelRef is only set once body() has built the panel. If it is still null here,
        // the default height of 416 is kept.
        purchasePanelRef?.view?.let { panelHeight = it.getTotalHeight() }
    }

    private fun buildGradientStops() {
        val colors = purchaseParams.colors
        // With no colors, two identical gray stops give a flat background. Only the non-empty
        // branch clears the list first.
        if (colors.isEmpty()) {
            gradientStops.add(ColorStop(Color(0xFF404040), 0f))
            gradientStops.add(ColorStop(Color(0xFF404040), 1f))
        } else {
            gradientStops.clear()
            // Stops are spaced evenly, and the last one is forced to 1 so the gradient reaches the
            // bottom. For example, three colors give positions 0, 0.333 and 1.
            val step = 1f / colors.size
            colors.forEachIndexed { index, colorStr ->
                val pos = if (index == colors.size - 1) 1f else index * step
                // A "#RRGGBB"-style string has its hash rewritten to the "0x" prefix before
                // parseString16ToLong parses it.
                val colorVal = colorStr.replace("#", "0x")
                    .let { Color.parseString16ToLong(it) }
                // 第一个颜色的透明度设置为 0.4，其他设置为 0.6
                val alpha = if (index == 0) 0.4f else 0.6f
                gradientStops.add(ColorStop(Color(colorVal, alpha), pos))
            }
        }
    }

    private fun updateThemeColor() {
        // 如果有自定义颜色,先转换为 ARGB 格式
        val customColor = purchaseParams.colors.firstOrNull()?.let { colorStr ->
            colorStr.replace("#", "0x")
        }?.let { Color.parseString16ToLong(it) }?.toInt() ?: 0xFF404040.toInt()

        val palette = ColorHelper.createPalette(customColor)
        // The palette's base color and alpha go through ColorHelper.adjust with the fixed factors
        // 1.0 and 0.30. The result is stored as a Long for the top fade layer.
        themeColor = ColorHelper.adjust(palette.base(), 1.0f, 0.30f, palette.alpha())
    }

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                dtPage { pageTag("s56") }
                backgroundColor(Color(0xFF7E7E7E))
                // The page stays fully transparent until opacityAnimationFlag becomes true.
                opacity(if (ctx.opacityAnimationFlag) 1f else 0f)
                animate(Animation.easeInOut(0.5f), ctx.opacityAnimationFlag)
            }
            View {
                attr {
                    absolutePosition()
                    top(0f)
                    left(0f)
                    height(ctx.pagerData.pageViewHeight)
                    width(ctx.pagerData.pageViewWidth)
                    alignItemsCenter()
                    // The theme color fades from 0.6 alpha at the top to fully transparent at the
                    // bottom.
                    backgroundLinearGradient(
                        Direction.TO_BOTTOM,
                        ColorStop(Color(ctx.themeColor, 0.6f), 0f),
                        ColorStop(Color(ctx.themeColor, 0.0f), 1f)
                    )
                }
            }
            View {
                attr {
                    absolutePosition()
                    top(0f)
                    left(0f)
                    height(ctx.pagerData.pageViewHeight)
                    width(ctx.pagerData.pageViewWidth)
                    backgroundLinearGradient(
                        Direction.TO_BOTTOM,
                        *ctx.gradientStops.toTypedArray()
                    )
                    allCenter()
                }
                // The call order sets the vertical order inside this centered column: header
                // first, then the panel, then the close button.
                ctx.createHeaderView().invoke(this)
                ctx.createPurchasePanel().invoke(this)
                ctx.createCloseButton().invoke(this)
            }
        }
    }

    private fun createCloseButton(): ViewBuilder {
        val ctx = this
        return {
            Image {
                attr {
                    marginTop(28f)
                    src(ImageUri.commonAssets("icon_close_dialog.webp"))
                    size(30f, 30f)
                }
                event {
                    click {
                        // Closes the dialog page, the same action the panel's closePage event
                        // triggers.
                        ctx.closePageWithDialog()
                    }
                }
            }
        }
    }

    private fun createHeaderView(): ViewBuilder {
        val ctx = this
        return {
            View {
                attr {
                    marginLeft(0f)
                    marginRight(0f)
                    marginBottom(10f)
                    height(ctx.headerHeight)
                    width(ctx.headerWidth)
                    allCenter()
                }
                Image {
                    attr {
                        alignSelfCenter()
                        size(ctx.headerWidth, ctx.headerHeight)
                        src(ImageUri.commonAssets("audio_effect_immersive_header.webp"))
                    }
                }
            }
        }
    }

    private fun createPurchasePanel(): ViewBuilder {
        val ctx = this
        return {
            View {
                attr {
                    width(ctx.pagerData.pageViewWidth)
                    // The wrapper follows panelHeight, so the layout reserves exactly the height
                    // the panel last reported.
                    height(ctx.panelHeight)
                }
                PurchaseVIPPanel {
                    // The ref is captured here so viewDidLoad can read the panel's total height.
                    ref { ctx.purchasePanelRef = it }
                    attr {
                        reportId = "A33"
                        originalPrice = ctx.originalPrice
                        discountPrice = ctx.discountPrice
                        marginTop(0f)
                        width(ctx.pagerData.pageViewWidth)
                        showDiscount = true
                    }
                    event {
                        // The panel can change height after load, and each reported value re-lays
                        // out the wrapper.
                        heightChanged {
                            ctx.panelHeight = it
                        }
                        closePage {
                            ctx.closePageWithDialog()
                        }
                        purchaseSuccess {
                            // After a successful purchase, the audio effect module is told to
                            // refresh its state. The dialog itself stays open.
                            ctx.getBridgeModule().getAudioEffectModule().refreshEffectState()
                        }
                    }
                }
            }
        }
    }
}
