/*
 * Builds the VIP purchase area of VipPage inside a given DivView: a VipButtonView set up from the
 * page's pending-order state, and a small red-bag image placed over the root at the bottom right.
 * A button click opens the pending-payment page when the page currently shows a pending order, and
 * otherwise opens the VIP member route; the click message is passed along as traceId. The image
 * reads one traceId when it is built and uses it for both its tracking element and its click
 * navigation.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.PageNavigator
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.VipButtonView
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image

/**
 * Implements (DivView) -> Unit, so an instance can be passed wherever a view-building block is
 * expected; a null miniPrice is passed to ctx.vipRespend as it is.
 */
internal class VipButtonWithRedBagContent(
    private val btnText: String,
    private val ctx: VipPage,
    private val miniPrice: Int?
) : (DivView) -> Unit {
    override fun invoke(root: DivView) {
        root.attr(VipButtonWithRedBagDivAttr)

        root.VipButtonView {
            attr {
                btnWidth = 255f
                btnHeight = 40f
                btnMarginTop = 25f
                btnText = this@VipButtonWithRedBagContent.btnText
                pendingOrderModel = ctx.pendingOrderModel
                showPendingOrder = ctx.isShowPendingOrder
                remainingTime = ctx.remainingTime
                vipRespend = ctx.vipRespend(miniPrice)
            }

            event {
                // isShowPendingOrder is read when the click happens, not when the attributes were
                // set, so the target follows the current page state.
                btnClickHandler { msg ->
                    if (ctx.isShowPendingOrder) {
                        PageNavigator.openPage(
                            PageContextHelper.context(ctx),
                            "PendingPaymentPage",
                            mapOf("traceId" to msg),
                        )
                    } else {
                        LRRouter.navigate(
                            PageContextHelper.context(ctx),
                            PT.VIP_MEMBER,
                            mapOf("traceId" to msg),
                        )
                    }
                }
            }
        }

        // 红包小 icon（绝对定位，带埋点和点击跳转）
        root.Image {
            // 埋点和点击跳转共用同一个 traceId
            val traceId = TraceIdManager.get()
            attr {
                size(width = 42f, height = 34f)
                positionAbsolute()
                // right 0 and bottom 18 pin the 42x34 icon near the lower-right corner of root.
                right(0f)
                bottom(18f)
                src(ImageUri.pageAssets("icon_red_bag.webp").toUrl("VipPage"))

                // vipRespend is computed again here from the same miniPrice, matching the value
                // given to the button.
                dtElement {
                    name("vip_entrance")
                    params(mutableMapOf(
                        "lr_trace_id" to traceId,
                        "lr_vip_resource_intercept" to 0,
                        "lr_vip_scene_id" to "B46",
                        "lr_vip_respend" to ctx.vipRespend(miniPrice),
                        "lr_kuikly_pgin" to 1,
                    ))
                }
            }
            event {
                click {
                    // Sends the traceId captured when the image was built, so repeated clicks
                    // reuse that id.
                    LRRouter.navigate(PageContextHelper.context(ctx), PT.VIP_MEMBER, mapOf("traceId" to traceId))
                }
            }
        }
    }
}
