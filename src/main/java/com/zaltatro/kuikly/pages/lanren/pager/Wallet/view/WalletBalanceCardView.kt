/*
 * Renders a wallet balance card sized from the page width. cardWidth is the page width minus 30.
 * When that width is under 345, scaleRatio shrinks every font size, offset, margin and corner
 * radius to match. A gradient background and a full-size image are drawn first. The label, the
 * currency symbol and the formatted balance are then placed on top at absolute positions. The
 * balance and coin balance come from WalletBalanceCardViewAttr and pass through formatAmount and
 * formatCoinBalance before they are shown.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

class WalletBalanceCardView : ComposeView<WalletBalanceCardViewAttr, WalletBalanceCardViewEvent>() {

    override fun createAttr(): WalletBalanceCardViewAttr = WalletBalanceCardViewAttr()
    override fun createEvent(): WalletBalanceCardViewEvent = WalletBalanceCardViewEvent()

    /**
     * The card width, capped at 345, divided by 345, so the ratio never exceeds 1. A 375-wide page
     * gives cardWidth 345 and ratio 1.0, while a 360-wide page gives 330/345 ≈ 0.957.
     */
    val scaleRatio: Float
        get() {
            val cardWidth = 345f
            val currentWidth = if (this.cardWidth > cardWidth) cardWidth else this.cardWidth
            return currentWidth / cardWidth
        }

    val cardWidth: Float
        get() {
            return pagerData.pageViewWidth - 30
        }

    // The card width is capped at 345 before deriving the height
    val cardHeight: Float
        get() = (if (cardWidth > 345f) 345f else cardWidth) / 2.7f

    override fun body(): ViewBuilder {
        return {
            View {
                attr {
                    width(cardWidth)
                    height(cardHeight)
                    marginTop(15f * scaleRatio)
                    alignSelfCenter()
                    borderRadius(8f * scaleRatio)
                    backgroundLinearGradient(
                        Direction.TO_RIGHT,
                        ColorStop(Color(0xFFFFCE53), 0.0f),
                        ColorStop(Color(0xFFFDAD2C), 0.5f),
                        ColorStop(Color(0xFFF39C11), 1.0f)
                    )
                }

                // Covers the whole card from its top-left corner and is declared before the texts,
                // so the texts are laid over it.
                Image {
                    attr {
                        src(ImageUri.commonAssets("img_wallet_backcard.webp"))
                        absolutePosition(0f, 0f)
                        width(cardWidth)
                        height(cardHeight)
                    }
                }

                // 账户余额标签
                Text {
                    attr {
                        text("账户余额")
                        fontSize(14f * scaleRatio)
                        fontWeight400()
                        color(Color(0xFFFFFFFF))
                        absolutePosition(16f * scaleRatio, 16f * scaleRatio)
                    }
                }

                // 余额货币符号 "¥"（带字体）
                Text {
                    attr {
                        text("¥")
                        fontSize(24f * scaleRatio)  // Dynamic font size based on scale
                        fontFamily("RedditSans-ExtraBold")
                        fontWeight700()
                        color(Color(0xFFFFFFFF))
                        useDpFontSizeDim(true)
                        absolutePosition(57f * scaleRatio, 15f * scaleRatio)
                    }
                }

                // 主余额数值
                Text {
                    attr {
                        // Reads the observable balance inside the attr block, so assigning a new
                        // balance redraws this text.
                        text(formatAmount(attr.balance))
                        fontSize(40f * scaleRatio)  // Dynamic font size based on scale
                        fontFamily("RedditSans-ExtraBold")
                        fontWeight700()
                        color(Color(0xFFFFFFFF))
                        useDpFontSizeDim(true)
                        absolutePosition(41f * scaleRatio, 41f * scaleRatio)
                    }
                }

                // 懒人币余额（小尺寸）
                vif({ attr.coinBalance != 0.0 }) {
                    Text {
                        attr {
                            text("(${formatCoinBalance(attr.coinBalance)}懒人币)")
                            fontSize(13f * scaleRatio)
                            fontWeight400()
                            color(Color(0xFFFFFFFF))
                            absolutePosition(90f * scaleRatio, 15f * scaleRatio)
                        }
                    }
                }
            }
        }
    }

    /**
     * Format amount to ensure 2 decimal places
     * e.g., 4002 -> "4002.00", 4002.3 -> "4002.30", 4002.38 -> "4002.38"
     */
    fun formatAmount(amount: Double): String {
        // Round to 2 decimal places
        val rounded = (amount * 100 + 0.5).toInt() / 100.0
        // rounded keeps at most two decimals, and intPart is its whole part, e.g. 3.07 gives 3.
        val intPart = rounded.toInt()
        // The fraction times 100 can land just below the true cent value (3.07 − 3 gives about
        // 6.999 cents), so 0.5 is added again before truncating to get 7.
        val decimalPart = ((rounded - intPart) * 100 + 0.5).toInt()
        
        // Cents under 10 need a padding zero, so 7 cents prints as "3.07" and not "3.7".
        return when {
            decimalPart == 0 -> "$intPart.00"
            decimalPart < 10 -> "$intPart.0$decimalPart"
            else -> "$intPart.$decimalPart"
        }
    }

    /**
     * Format coin balance to ensure 1 decimal place
     * e.g., 20 -> "20.0", 20.3 -> "20.3", 20.38 -> "20.4" (rounded)
     */
    fun formatCoinBalance(amount: Double): String {
        // Round to 1 decimal place
        val rounded = (amount * 10 + 0.5).toInt() / 10.0
        // Same scheme as formatAmount but with tenths: 20.38 becomes 204.3 + 0.5, truncated to
        // 204, giving 20.4. intPart is 20, and the tenth 4 is recovered with the same +0.5 guard
        // against float error.
        val intPart = rounded.toInt()
        val decimalPart = ((rounded - intPart) * 10 + 0.5).toInt()
        
        return when {
            decimalPart == 0 -> "$intPart.0"
            else -> "$intPart.$decimalPart"
        }
    }
}
