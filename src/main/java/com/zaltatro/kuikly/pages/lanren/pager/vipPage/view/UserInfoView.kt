/*
 * Renders a VIP member header row with an avatar, the nickname beside a VIP level mark, and an
 * expiry line; the right side shows either a pending-payment badge or a renewal button, chosen by
 * attr.showPendingOrder. All display data comes from UserInfoViewAttr (userInfo, vipModel,
 * miniPrice, remainingTime, showPendingOrder). The view itself holds only the trace id, read once
 * in created(), and a measured badge width. Both right-side entries carry a "vip_entrance"
 * tracking element and pass the trace id to the page they open. The badge width can only grow:
 * layout callbacks raise maxContentWidth, which then becomes the badge's minimum width.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.base.pageContext
import com.zaltatro.kuikly.pages.lanren.common.TextStyles
import com.zaltatro.kuikly.pages.lanren.common.openKuiklyPage
import com.zaltatro.kuikly.pages.lanren.common.routeTo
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
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.ImageSpan
import com.tencent.kuikly.core.views.RichText
import com.tencent.kuikly.core.views.Span
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.compose.Button

internal class UserInfoView : LRBaseComposeView<UserInfoViewAttr, UserInfoViewEvent>() {

    /**
     * Stays empty until created() runs. The click handlers below read it when the tap happens, not
     * when body() is built, so they always send the value set in created().
     */
    var traceId by observable(ObservableThreadSafetyMode.NONE, "")
        private set
    /**
     * A value of 0 means nothing has been measured yet, and no minWidth is applied. Only the
     * non-OhOs RichText layout callback writes it, and only upward, so it never decreases for the
     * life of this view.
     */
    var maxContentWidth by observable(ObservableThreadSafetyMode.NONE, 0f)
    /**
     * Puts miniPrice under the key "lr_vip_val" and serializes the map with JsonColorUtils. A null
     * price is still passed in, because mapOf accepts null values. The result feeds the renewal
     * entry's "lr_vip_respend" tracking parameter.
     */
    fun getVipRespend(miniPrice: Int?): String {
        val respends =
            mapOf(
                "lr_vip_val" to miniPrice,
            )
        return JsonColorUtils.toJson(respends).toString()
    }

    override fun created() {
        super.created()
        // Called after super.created() so the base component is set up before the trace id is
        // fetched from TraceIdManager.
        traceId = TraceIdManager.get()
    }

    override fun createAttr(): UserInfoViewAttr {
        return UserInfoViewAttr()
    }

    override fun createEvent(): UserInfoViewEvent {
        return UserInfoViewEvent()
    }

    override fun body(): ViewBuilder {
        // Inside each attr or event block, this is the attr or event receiver, so the component is
        // captured here to reach its attr, pagerData, traceId and maxContentWidth.
        val ctx = this
        return {
            View {
                attr {
                    flexDirectionRow()
                    alignItemsCenter()
                }

                Image {
                    attr {
                        size(40f, 40f)
                        marginLeft( 12f)
                        placeholderSrc(
                            ImageUri.pageAssets("default_avatar.webp").toUrl("common")
                        )
                        borderRadius(40f)
                        src(ctx.attr.userInfo?.cover.toString())
                    }
                }

                View {
                    attr {
                        marginLeft( 8f)
                        flexDirectionColumn()
                    }

                    View {
                        attr {
                            flexDirectionRow()
                            alignItemsCenter()
                        }

                        // With the badge showing, the nickname is held to one line of at most 100
                        // wide with a tail ellipsis. The badge is absolutely positioned and takes
                        // no flex space, so a long name could otherwise run under it. In the velse
                        // branch the renewal container sits in the flex flow and takes only the
                        // space left over.
                        vif({ ctx.attr.showPendingOrder }) {
                            Text {
                                attr {
                                    lines(1)
                                    maxWidth(100f)
                                    textOverFlowTail()
                                    text(ctx.attr.userInfo?.nickname ?: "")
                                    TextStyles.applyFontSize(this, 16f)
                                    fontWeight600()
                                    color(Color.WHITE)
                                    useDpFontSizeDim(true)
                                }
                            }
                        }
                        velse {
                            Text {
                                attr {
                                    text(ctx.attr.userInfo?.nickname ?: "")
                                    TextStyles.applyFontSize(this, 16f)
                                    fontWeight600()
                                    color(Color.WHITE)
                                    useDpFontSizeDim(true)
                                }
                            }
                        }

                        VipLevelMark {
                            attr {
                                marginTop( -2f)
                                marginLeft( 6f)
                                // The userId falls back to 0 when userInfo or its id is null.
                                update(ctx.attr.vipModel,ctx.attr.userInfo?.userId?:0,"page_tag_vip")
                            }
                        }
                    }
                    Text {
                        attr {
                            // The "有效期至" prefix labels the expiry date that VipUtils formats from
                            // vipModel.
                            text("有效期至${VipUtils.formatExpireDate(ctx.attr.vipModel)}")
                            fontSize( 10f)
                            marginTop( 2f)
                            // The ARGB value is white with alpha 0x99, so the expiry line is
                            // dimmer than the nickname.
                            color(Color(0x99FFFFFF))
                            useDpFontSizeDim(true)
                        }
                    }
                }

                // The badge branch and the renewal branch report the same elementId. They differ
                // in scene id ("B66" here, "B45" below), and only the renewal branch adds
                // lr_vip_respend.
                vif({ ctx.attr.showPendingOrder }) {
                    View {
                        attr {
                            dtElement {
                                elementId("vip_entrance")
                                elementParams(
                                    mapOf(
                                        "lr_trace_id" to ctx.traceId,
                                        "lr_vip_resource_intercept" to 0,
                                        "lr_vip_scene_id" to "B66",
                                        "lr_kuikly_pgin" to 1,
                                    )
                                )
                            }
                            // Absolute positioning at right 12 takes the badge out of the row's
                            // flex layout. alignSelfCenter then centers it vertically within the
                            // 29-high pill.
                            positionAbsolute()
                            right(12f)
                            height(29f)
                            borderRadius(40f)
                            backgroundLinearGradient(
                                Direction.TO_RIGHT,
                                ColorStop(Color(0xFFFFBC58), 0f),
                                ColorStop(Color(0xFFFFE1A6), 0.5f),
                                ColorStop(Color(0xFFFFBC58), 1f),
                            )
                            paddingRight(10f)
                            paddingLeft(10f)
                            justifyContentCenter()
                            alignSelfCenter()
                        }

                        View {
                            attr {
                                // minWidth is set only after a width has been measured. This
                                // wrapper keeps the badge content at its widest size so far, while
                                // the outer pill adds 10 of padding on each side.
                                if (ctx.maxContentWidth > 0f) {
                                    minWidth(ctx.maxContentWidth)
                                }
                            }

                            // On OhOs the badge is built from a plain Image and Text row instead
                            // of RichText. That branch has no layout callback, so maxContentWidth
                            // stays 0 there and the badge sizes to its content.
                            vif({ ctx.pagerData.isOhOs }) {
                                View {
                                    attr {
                                        flexDirectionRow()
                                        alignItemsCenter()
                                    }

                                    Image {
                                        attr {
                                            size(8f, 14f)
                                            src(ImageUri.commonAssets("icon_pending_order.webp"))
                                        }
                                    }

                                    Text {
                                        attr {
                                            marginLeft(4f)
                                            text("待支付")
                                            fontSize(13f)
                                            fontSize(13f)
                                            fontWeight500()
                                            color(Color.BLACK)
                                        }
                                    }

                                    Text {
                                        attr {
                                            // The remaining time is formatted by
                                            // CountdownFormatter after the "剩" prefix. The velse
                                            // RichText span below builds the same string.
                                            text("剩${CountdownFormatter.format(ctx.attr.remainingTime, true)}")
                                            fontSize(10f)
                                            marginLeft(2f)
                                            fontWeight400()
                                            color(Color.BLACK)
                                        }
                                    }
                                }
                            }
                            velse {
                                RichText {
                                    attr {
                                        textAlignCenter()
                                        useDpFontSizeDim(true)
                                        // Visibility follows the same flag that selects this
                                        // branch.
                                        visibility(ctx.attr.showPendingOrder)
                                    }

                                    ImageSpan {
                                        size(8f, 14f)
                                        src(ImageUri.commonAssets("icon_pending_order.webp"))
                                    }

                                    Span {
                                        marginLeft(4f)
                                        text("待支付")
                                        fontSize(13f)
                                        fontWeight500()
                                        color(Color.BLACK)
                                    }

                                    Span {
                                        text("剩${CountdownFormatter.format(ctx.attr.remainingTime, true)}")
                                        fontSize(10f)
                                        marginLeft(2f)
                                        fontWeight400()
                                        color(Color.BLACK)
                                    }

                                    event {
                                        // Keep the widest measured width so the badge does not shrink
                                        layoutFrameDidChange { frame ->
                                            if (frame.width > ctx.maxContentWidth) {
                                                // Example: if successive frames measure 80, 95 and
                                                // then 90, the value becomes 80, then 95, and stays
                                                // at 95. The minWidth above then keeps the badge at
                                                // 95 when the countdown text gets narrower.
                                                ctx.maxContentWidth = frame.width
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        event {
                            click {
                                // The tap is handled on the whole pill. It opens
                                // PendingPaymentPage through the page context and passes the trace
                                // id under "traceId".
                                ctx.pageContext().openKuiklyPage("PendingPaymentPage", mapOf("traceId" to ctx.traceId))
                            }
                        }
                    }
                }
                velse {
                    View {
                        attr {
                            dtElement {
                                elementId("vip_entrance")
                                // Same tracking element as the badge, plus the serialized minimum
                                // price from getVipRespend.
                                elementParams(
                                    mapOf(
                                        "lr_trace_id" to ctx.traceId,
                                        "lr_vip_resource_intercept" to 0,
                                        "lr_vip_scene_id" to "B45",
                                        "lr_vip_respend" to ctx.getVipRespend(ctx.attr.miniPrice),
                                        "lr_kuikly_pgin" to 1,
                                    )
                                )
                            }
                            // flex(1f) lets the container fill the rest of the row, and
                            // justifyContentFlexEnd pushes the button to its right edge.
                            // marginRight 12 matches the badge's right offset of 12.
                            flex(1f)
                            marginRight(12f)
                            flexDirectionRow()
                            justifyContentFlexEnd()
                        }

                        Button {
                            attr {
                                padding(6f, 12f, 6f, 12f)
                                height(29f)
                                borderRadius(40f)
                                backgroundLinearGradient(
                                    Direction.TO_RIGHT,
                                    ColorStop(Color(0xFFFFBC58), 0f),
                                    ColorStop(Color(0xFFFFE1A6), 0.5f),
                                    ColorStop(Color(0xFFFFBC58), 1f),
                                )
                                titleAttr {
                                    // The title is the price formatted by VipUtils.formatPrice
                                    // followed by "元续费".
                                    text("${VipUtils.formatPrice(ctx.attr.miniPrice)}元续费")
                                    fontSize(12f)
                                    fontWeight500()
                                    color(Color.BLACK)
                                }
                            }
                        }

                        event {
                            click {
                                // The click is attached to the flex container, not the Button, so
                                // taps anywhere in the stretched area route to PT.VIP_MEMBER with
                                // the trace id.
                                ctx.pageContext().routeTo(PT.VIP_MEMBER, mapOf("traceId" to ctx.traceId))
                            }
                        }
                    }
                }
            }
        }
    }

}
