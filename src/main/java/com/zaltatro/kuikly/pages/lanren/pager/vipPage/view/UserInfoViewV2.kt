/*
 * Renders a member header from attributes that the parent sets: a nickname styled by pending-order
 * state, a VIP level mark, a validity line, and then one of two detail panels. Everything shown is
 * read from ctx.attr inside reactive bindings and vif conditions, so when the parent changes those
 * attributes the affected parts re-evaluate. The VIP model drives both the validity text and the
 * choice between the expired-member panel and the regular panel, and each panel gets its own
 * subset of the attributes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.common.scaledFontSize
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import colorutils.fromHex

class UserInfoViewV2 : LRBaseComposeView<UserInfoViewV2Attr, UserInfoViewV2Event>() {


    /**
     * Declared through observable so that assigning it notifies reactive bindings; it holds the
     * empty default until created() runs.
     */
    private var traceId by observable("")


    override fun created() {
        super.created()
        // Read once, after super.created(), so the base class has finished its own setup before
        // the id is fetched.
        traceId = TraceIdManager.get()
    }

    override fun createAttr(): UserInfoViewV2Attr {
        return UserInfoViewV2Attr()
    }

    override fun createEvent(): UserInfoViewV2Event {
        return UserInfoViewV2Event()
    }


    override fun body(): ViewBuilder {
        // Inside the nested builder lambdas, this refers to each view's receiver, so ctx is what
        // lets the code reach this component's attr and pagerData.
        val ctx = this
        return {

            View {
                attr {
                    flexDirectionRow()
                    alignItemsCenter()
                }

                View {
                    attr {
                        marginLeft(12f)
                        flexDirectionColumn()
                    }

                    View {
                        attr {
                            flexDirectionRow()
                            alignItemsCenter()
                        }
                        // The condition lambda is re-evaluated reactively. When a pending order is
                        // shown, the nickname gets a compact style (one line, at most 100 wide,
                        // tail ellipsis, size 16, weight 600); otherwise it uses size 18 and
                        // weight 700 with no width cap.
                        vif({ ctx.attr.showPendingOrder }) {
                            Text {
                                attr {
                                    lines(1)
                                    maxWidth(100f)
                                    textOverFlowTail()
                                    // If userInfo or its nickname is null, an empty text is
                                    // rendered.
                                    text(ctx.attr.userInfo?.nickname?.toString() ?: "")
                                    scaledFontSize(16f)
                                    fontWeight600()
                                    color(Color.BLACK)
                                    useDpFontSizeDim(true)
                                }
                            }
                        }
                        velse {
                            Text {
                                attr {
                                    text(ctx.attr.userInfo?.nickname?.toString() ?: "")
                                    scaledFontSize(18f)
                                    fontWeight700()
                                    color(Color.fromHex("#000000"))
                                    useDpFontSizeDim(true)
                                }
                            }
                        }
                        // The negative top margin moves the mark up by 2. When userInfo or its
                        // userId is null, 0L is passed as the user id.
                        VipLevelMark {
                            attr {
                                marginTop(-2f)
                                marginLeft(6f)
                                updateV2(
                                    ctx.attr.vipModel, ctx.attr.userInfo?.userId
                                        ?: 0L, "page_tag_vip"
                                )
                            }
                        }
                    }

                    Text {
                        attr {

                            // Long-term members get the lifetime text and all others get the
                            // expire-date text; both follow the same fixed label prefix.
                            if (VipUtils.isLongTerm(ctx.attr.vipModel)) {
                                text("有效期" + VipUtils.lifetimeText(ctx.attr.vipModel))
                            } else {
                                text("有效期" + VipUtils.expireDateText(ctx.attr.vipModel))
                            }

                            fontSize(10f)
                            marginTop(2f)

                            color(Color.fromHex("#66000000"))

                            useDpFontSizeDim(true)
                        }
                    }

                    // The expired-member panel is used only when hasVip yields exactly false and
                    // both remaining values are below zero. For example, no VIP with daily -1 and
                    // total -5 picks this branch, while daily 0 or any VIP state falls through to
                    // velse.
                    vif({
                        VipUtils.hasVip(ctx.attr.vipModel)==false&&VipUtils.dailyReduceRemaining(ctx.attr.vipModel)<0L&&VipUtils.totalReduceRemaining(ctx.attr.vipModel)<0L
                    }){
                        // This panel receives the two expire-points stats and the remaining time,
                        // but no coupon stat, level or product type.
                        UserInfoOverTimeVipPrivateView {
                            attr {
                                // Sized to the full page view width rather than to the parent
                                // column.
                                width(ctx.pagerData.pageViewWidth)

                                vipModel = ctx.attr.vipModel
                                miniPrice = ctx.attr.miniPrice
                                userInfo = ctx.attr.userInfo
                                expirePointsDailyReduceStat =
                                    ctx.attr.expirePointsDailyReduceStat
                                expirePointsTotalReduceStat =
                                    ctx.attr.expirePointsTotalReduceStat
                                pendingOrderModel = ctx.attr.pendingOrderModel
                                showPendingOrder = ctx.attr.showPendingOrder
                                remainingTime = ctx.attr.remainingTime
                            }
                        }
                    }
                    velse {
                        // The regular panel receives the coupon stat, vipInfoVipLevel and
                        // sVipProductType instead of the expire-points stats.
                        UserInfoVipPrivateView {
                            attr {
                                width(ctx.pagerData.pageViewWidth)
                                vipCouponStat = ctx.attr.vipCouponStat
                                vipModel = ctx.attr.vipModel
                                miniPrice = ctx.attr.miniPrice
                                userInfo = ctx.attr.userInfo
                                vipInfoVipLevel = ctx.attr.vipInfoVipLevel
                                pendingOrderModel = ctx.attr.pendingOrderModel
                                showPendingOrder = ctx.attr.showPendingOrder
                                remainingTime = ctx.attr.remainingTime
                                sVipProductType = ctx.attr.sVipProductType
                            }
                        }
                    }
                }
            }
        }
    }
}
