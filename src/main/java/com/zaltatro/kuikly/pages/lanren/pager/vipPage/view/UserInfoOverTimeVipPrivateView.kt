/*
 * Renders a VIP status panel with two stacked blocks. The first shows two points-reduction texts
 * from the attributes, with a down-arrow icon only when both texts are present. The second shows
 * either a pending-payment pill with a countdown or a price button, chosen by
 * attr.showPendingOrder. Both entry variants attach a tracking element with the same titleId, and
 * on click they open a page with the traceId taken once in created(). maxContentWidth grows as the
 * countdown row reports its layout and is fed back into that row as a minimum width.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import colors.parseColor
import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.base.pageContext
import com.zaltatro.kuikly.pages.lanren.common.open
import com.zaltatro.kuikly.pages.lanren.common.openPage
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils
import com.zaltatro.kuikly.utils.CountdownFormatter
import com.zaltatro.kuikly.utils.JsonColorUtils
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.base.event.layoutFrameDidChange
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.compose.Button

/**
 * Composable view whose content comes entirely from UserInfoOverTimeVipPrivateViewAttr, plus two
 * observable properties of its own. createAttr and createEvent supply fresh attr and event
 * instances, which the base class uses to build the component.
 */
internal class UserInfoOverTimeVipPrivateView : LRBaseComposeView<UserInfoOverTimeVipPrivateViewAttr, UserInfoOverTimeVipPrivateViewEvent>() {

    /**
     * Largest width the countdown row has reported so far, starting at 0. Because it only ever
     * increases, the row keeps its widest size when the countdown text gets shorter: reported
     * widths of 80 then 72 leave the minimum width at 80.
     */
    var maxContentWidth: Float by observable(0f)
    /**
     * Observable trace id with a private setter. It keeps its initial default until created()
     * assigns it, and it is read later in the tracking params and the click handlers.
     */
    var traceId: String by observable("")
        private set

    /**
     * Builds the lr_vip_respend tracking value by putting miniPrice into a one-entry map under
     * "lr_vip_val", serializing the map with JsonColorUtils.toJson and turning the result into a
     * string. The map entry is added even when miniPrice is null.
     */
    fun getVipRespend(miniPrice: Int?): String {
        return JsonColorUtils.toJson(
            mutableMapOf("lr_vip_val" to miniPrice)
        ).toString()
    }

    /**
     * Calls the base created() first, then takes the current id from TraceIdManager once, so every
     * later click and tracking report from this instance uses that same id.
     */
    override fun created() {
        super.created()
        traceId = TraceIdManager.get()
    }

    override fun createAttr(): UserInfoOverTimeVipPrivateViewAttr = UserInfoOverTimeVipPrivateViewAttr()

    override fun createEvent(): UserInfoOverTimeVipPrivateViewEvent = UserInfoOverTimeVipPrivateViewEvent()

    /**
     * ctx holds this component because, inside the nested View/Text/Button builder lambdas, an
     * unqualified attr resolves to the inner view's attr. Going through ctx.attr reaches this
     * component's own attributes.
     */
    override fun body(): ViewBuilder {
        val ctx = this
        return {
            View {
                attr {
                    flexDirectionColumn()
                    flex(1f)
                }
                View {
                    attr {
                        flexDirectionRow()
                        flex(1f)
                        alignItemsCenter()
                        marginTop(20f)
                    }
                    // The icon appears only when both the daily and the total reduction stats are
                    // non-null and non-empty. If either one is missing, only the icon is dropped
                    // and the text column below still renders.
                    vif({
                       !(ctx.attr.expirePointsDailyReduceStat.isNullOrEmpty() ||
                                ctx.attr.expirePointsTotalReduceStat.isNullOrEmpty())
                    }) {
                        Image{
                            attr{
                                size(32f,32f)
                                src(ImageUri.pageAssets("bg_vip_over_time_down.webp").toUrl("VipPage"))
                                resizeContain()
                                alignSelfCenter()
                            }
                        }
                    }

                    View{
                        attr{
                            flexDirectionColumn()
                        }
                        Text{
                            attr{
                                // Both stat texts render whatever the vif above decides, so they
                                // show even when the icon is hidden.
                                text(ctx.attr.expirePointsDailyReduceStat.toString())
                                fontSize(12f)
                                color(Color(0xFFA15600))
                                useDpFontSizeDim(true)
                                fontWeight500()
                            }
                        }
                        Text{
                            attr{
                                text(ctx.attr.expirePointsTotalReduceStat.toString())
                                fontSize(10f)
                                color(Color(0x99000000))
                                useDpFontSizeDim(true)
                                fontWeight400()
                            }
                        }
                    }
                }

                View{
                    attr{
                        flexDirectionRow()
                        marginTop(20f)
                    }
                    // Switches the entry area by showPendingOrder. When it is true, the
                    // pending-payment pill below is shown; otherwise the velse branch shows the
                    // price button.
                    vif({
                        ctx.attr.showPendingOrder
                    }){
                        // 待支付情况处于该样式
                        View {
                            attr {
                                // Exposure and click tracking for the pending variant. It shares
                                // titleId "vip_entrance" with the other branch but sends no
                                // respend or vip-level params.
                                dtElement {
                                    titleId = "vip_entrance"
                                    titleParams = mapOf(
                                        "lr_trace_id" to traceId,
                                        "lr_vip_resource_intercept" to 0,
                                        "lr_vip_scene_id" to "",
                                        "" to 1,
                                    )
                                }
                                width(148f)
                                height(33f)
                                borderRadius(40f)
                                backgroundLinearGradient(
                                    direction = Direction.TO_BOTTOM_RIGHT,
                                    ColorStop(
                                        Color.parseColor("", ""),
                                        0.1f,
                                    ),
                                    ColorStop(
                                        Color.parseColor("", ""),
                                        0.5f,
                                    ),
                                    ColorStop(
                                        Color.parseColor("", ""),
                                        0.85f,
                                    ),
                                )
                                justifyContentCenter()
                                alignSelfCenter()

                            }
                            View{
                                attr{
                                    flexDirectionRow()
                                    alignItemsCenter()
                                    // The minimum width is applied only after at least one layout
                                    // has reported a width. Until then the row sizes to its
                                    // content alone.
                                    if (maxContentWidth > 0) {
                                        minWidth(maxContentWidth)
                                    }
                                    justifyContentFlexEnd()
                                    alignSelfCenter()
                                }
                                event{
                                    // Each layout report can only raise maxContentWidth. Because
                                    // the property is observable, the raised value is read back
                                    // into minWidth above, and smaller or equal widths leave it
                                    // unchanged.
                                    layoutFrameDidChange{
                                        if(it.width > maxContentWidth){
                                            maxContentWidth = it.width
                                        }
                                    }
                                }
                                Image{
                                    attr{
                                        size(8f,14f)
                                        src(ImageUri.commonAssets("icon_pending_order.webp"))
                                    }
                                }
                                Text{
                                    attr{
                                        marginLeft(4f)
                                        text("")
                                        fontSize(13f)
                                        fontWeight500()
                                        color(Color.BLACK)
                                    }
                                }
                                Text{
                                    attr{
                                        // The countdown text comes from CountdownFormatter.format,
                                        // called with the parent-supplied remainingTime and the
                                        // flag true.
                                        text("${CountdownFormatter.format(ctx.attr.remainingTime, true)}")
                                        fontSize(10f)
                                        marginLeft(2f)
                                        fontWeight400()
                                        color(Color.BLACK)
                                    }
                                }
                            }

                            // The click handler sits on the whole pill rather than on one child,
                            // so tapping anywhere on it opens PendingPaymentPage with this
                            // instance's traceId.
                            event {
                                click {
                                    ctx.pageContext().openPage("PendingPaymentPage", mapOf("traceId" to traceId))
                                }
                            }
                        }
                    }
                    velse{
                        // 非待支付情况处于该样式
                        View {
                            attr {
                                // Tracking for the price variant, which adds the serialized mini
                                // price and the VIP level derived from vipModel to the shared
                                // params.
                                dtElement {
                                    titleId = "vip_entrance"
                                    titleParams = mapOf(
                                        "lr_trace_id" to traceId,
                                        "lr_vip_resource_intercept" to 0,
                                        "lr_vip_scene_id" to "",
                                        "lr_vip_respend" to getVipRespend(ctx.attr.miniPrice),
                                        "" to 1,
                                        "lr_vip_level" to VipUtils.getVipLevel(ctx.attr.vipModel),
                                    )
                                }
                                flexDirectionRow()
                                justifyContentFlexEnd()
                            }
                            // The Button is only the visual pill with the formatted price as its
                            // title. Clicks are handled by the enclosing View's event block, not
                            // by the Button.
                            Button {
                                attr {
                                    width(148f)
                                    height(33f)
                                    borderRadius(40f)
                                    backgroundLinearGradient(
                                        direction = Direction.TO_BOTTOM_RIGHT,
                                        ColorStop(
                                            Color.parseColor("", ""),
                                            0.1f,
                                        ),
                                        ColorStop(
                                            Color.parseColor("", ""),
                                            0.5f,
                                        ),
                                        ColorStop(
                                            Color.parseColor("", ""),
                                            0.85f,
                                        ),
                                    )

                                    titleAttr {
                                        // The title shows whatever VipUtils.formatPrice returns
                                        // for miniPrice, and that same miniPrice also feeds
                                        // lr_vip_respend in the tracking params above.
                                        text("${VipUtils.formatPrice(ctx.attr.miniPrice)}")
                                        fontSize(12f)
                                        fontWeight500()
                                        color(Color.BLACK)
                                    }
                                }

                            }
                            event {
                                click {
                                    // Opens the VIP member route through PT.VIP_MEMBER, passing
                                    // traceId under the same key that the pending branch uses.
                                    ctx.pageContext().open(PT.VIP_MEMBER, mapOf("traceId" to traceId))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
