/*
 * Shows a horizontal strip of member coupons under a section title, with a "more" link that
 * appears only when there are at least four coupons. The body reads the coupon list from this
 * view's attr and builds one VipCouponItem per entry. Each item's bonus-fetched event is passed on
 * to this view's own event. When the list gets its ref, it registers a reset handler on the attr,
 * so outside code can scroll the strip back to its start.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.coupons

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.TextStyles
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

class VipCouponsView : ComposeView<VipCouponsViewAttr, VipCouponsViewEvent>() {

    override fun createAttr(): VipCouponsViewAttr = VipCouponsViewAttr()

    override fun createEvent(): VipCouponsViewEvent = VipCouponsViewEvent()

    /**
     * Opens the router page using this view's page context and passes the page name as a query
     * string. It runs only from the click on the "more" entry.
     */
    internal fun gotoMorePage() {
        LRRouter.openPage(
            PageContextHelper.getPageContext(this),
            PT.HIPPY_PAGE,
            "pageName=vipCoupon"
        )
    }

    /**
     * Returns a builder instead of building the views directly, so the body can apply it with the
     * title row as receiver inside the vif block.
     */
    internal fun moreView(): ViewContainer<*, *>.() -> Unit {
        return {
            View {
                attr {
                    // The absolute position, pinned 13 from the right and stretched from top to
                    // bottom, keeps the link vertically centered without taking flex space from
                    // the title.
                    absolutePosition()
                    right(13f)
                    top(0f)
                    bottom(0f)
                    alignItemsCenter()
                    flexDirectionRow()
                }
                event {
                    click {
                        gotoMorePage()
                    }
                }
                Text {
                    attr {
                        fontSize(12f)
                        text("更多")
                        color(Color("#66000000"))
                    }
                }
                Image {
                    attr {
                        marginLeft(6f)
                        size(5f, 8f)
                        src(ImageUri.pageAssets("icon_vip_page_into_svip.webp").toUrl("VipPage"))
                    }
                }
            }
        }
    }

    override fun body(): ViewContainer<*, *>.() -> Unit {
        // Captured because inside the nested builders `this` is the child view, while attr and
        // event must come from this component.
        val ctx = this
        return {
            View {
                attr {
                    marginTop(20f)
                    flexDirectionRow()
                    justifyContentFlexStart()
                    alignItemsCenter()
                }
                Text {
                    attr {
                        marginLeft(12f)
                        text("会员专属福利")
                        color(Color.BLACK)
                        fontWeight600()
                        TextStyles.applyFontSize(this, 16f)
                        useDpFontSizeDim(true)
                    }
                }
                // A lambda condition, so it is checked again when the coupons change: with 3
                // coupons the link is hidden, with 4 it shows.
                vif({ ctx.attr.coupons.size >= 4 }) {
                    /// 显示更多入口
                    ctx.moreView().invoke(this)
                }
            }
            List {
                ref {
                    // 重置时滚动回起点
                    ctx.attr.setResetPositionHandler {
                        // If the ref has no view yet, the safe call skips the scroll.
                        it.view?.setContentOffset(0f, 0f)
                    }
                }
                attr {
                    marginTop(12f)
                    marginBottom(8f)
                    // Matches the 90 height set on each item below.
                    height(90f)
                    paddingLeft(12f)
                    showScrollerIndicator(false)
                    flexDirectionRow()
                    bouncesEnable(false)
                    overflow(false)
                }
                vforIndex({ ctx.attr.coupons }) { coupon, index, count ->
                    VipCouponItem {
                        attr {
                            marginRight(8f)
                            size(100f, 90f)
                            setCoupon(coupon)
                        }
                        event {
                            onDidFetchBonus {
                                // Passes on only the fact that a bonus was fetched, not which
                                // coupon it came from.
                                ctx.event.didFetchBonus()
                            }
                        }
                    }
                }
            }
        }
    }
}
