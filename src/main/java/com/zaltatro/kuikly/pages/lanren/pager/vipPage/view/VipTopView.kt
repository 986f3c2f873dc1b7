/*
 * Renders a 44-high top bar on a VIP page with an avatar when logged in, a VIP badge icon, a
 * one-line status text and a right-aligned pill button. On creation the view fetches a trace id
 * and derives the description, button text, icon and title colour from the attr's vipModel, login
 * flag and mini price. It holds them in observable properties, so the body's attr blocks read the
 * current values. The pill either shows a pending-order countdown that opens the pending payment
 * page, or a price button that opens the VIP member route. Both pills tag their exposure data and
 * navigation with the trace id. maxContentWidth is shared between the countdown's layout callback,
 * which raises it, and the countdown box, which reads it as a minimum width.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.base.pageContext
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.navigate
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.utils.CountFormatter
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils
import com.zaltatro.kuikly.utils.CountdownFormatter
import com.zaltatro.kuikly.utils.JsonUtils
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
import kotlin.math.abs
import sn.themeColor

/**
 * Typed by VipTopViewAttr and VipTopViewEvent, which createAttr and createEvent instantiate; attr,
 * pagerData and the created/body lifecycle used below are not declared here.
 */
class VipTopView : LRBaseComposeView<VipTopViewAttr, VipTopViewEvent>() {
    /**
     * Observable with private setters, so only this class writes these values, and writing one
     * refreshes any attr block that reads it; description is overwritten by initData in both its
     * login branches.
     */
    internal var description by observable(ObservableThreadSafetyMode.NONE, "开通会员尊享特权")
        private set
    internal var buttonText by observable(ObservableThreadSafetyMode.NONE, "")
        private set
    /**
     * Logged-out users keep this default icon, because initData only recomputes vipIcon in the
     * logged-in branch.
     */
    internal var vipIcon by observable(ObservableThreadSafetyMode.NONE, "icon_download_popup_vip.webp")
        private set
    /**
     * Passed as both arguments of themeColor for the description text; initData resets it, and
     * some calculateDescription branches then set it.
     */
    internal var titleTextColor by observable(ObservableThreadSafetyMode.NONE, "")
        private set
    internal var traceId by observable(ObservableThreadSafetyMode.NONE, "")
        private set
    /**
     * Not privately settable and only ever raised by the countdown's layout callback; 0 means no
     * width has been measured yet.
     */
    internal var maxContentWidth by observable(ObservableThreadSafetyMode.NONE, 0f)

    /**
     * Formats miniPrice once, then returns the text of the first matching branch, so branch order
     * decides ties: a model that is both monthly and experience gets the monthly text. The
     * trial-card branch needs the card to be a trial and expired at once, while each tier branch
     * accepts either the active or the expired state.
     */
    private fun calculateButtonText(): String {
        val priceText = VipUtils.formatMiniPrice(
            attr.miniPrice
        )
        val miniText = StringBuilder()

        return when {
            VipUtils.isTrialCard(attr.vipModel) && VipUtils.isTrialCardExpired(attr.vipModel) -> miniText.append(priceText).append("").toString()
            VipUtils.isMonthlyVip(attr.vipModel) || VipUtils.isMonthlyVipExpired(attr.vipModel) -> miniText.append(priceText).append("").append(getProductTypeText()).toString()
            VipUtils.isQuarterlyVip(attr.vipModel) || VipUtils.isQuarterlyVipExpired(attr.vipModel) -> miniText.append(priceText).append("").append(getProductTypeText()).toString()
            VipUtils.isHalfYearVip(attr.vipModel) || VipUtils.isHalfYearVipExpired(attr.vipModel) -> miniText.append(priceText).append("").append(getProductTypeText()).toString()
            VipUtils.isSeasonVip(attr.vipModel) || VipUtils.isSeasonVipExpired(attr.vipModel) -> miniText.append(priceText).append("").append(getProductTypeText()).toString()
            VipUtils.isPendingVip(attr.vipModel) || VipUtils.isPendingVipExpired(attr.vipModel) -> miniText.append(priceText).append("").append(getProductTypeText())
                .toString()

            // The experience tier is the only branch that puts a fixed phrase after the price.
            VipUtils.isExperienceVip(
                attr.vipModel
            ) -> miniText.append(priceText)
                .append(" 元升级享会员特权")
                .toString()

            VipUtils.isReturnMonthVip(
                attr.vipModel
            ) -> miniText.append(priceText)
                .append("")
                .toString()

            VipUtils.isReturnWeekVip(
                attr.vipModel
            ) -> miniText.append(priceText)
                .append("")
                .toString()

            VipUtils.isSvip(
                attr.vipModel
            ) -> miniText.append(priceText)
                .append("")
                .toString()

            // Reached only when none of the named tiers above matched; getProductTypeText is
            // appended here as in the tier branches.
            VipUtils.showProductType(attr.vipModel) -> miniText.append(priceText)
                .append("").append(getProductTypeText())
                .toString()

            else -> miniText.append(priceText)
                .append("")
                .toString()
        }
    }

    /**
     * Not a pure function: several branches assign titleTextColor as a side effect, so callers
     * must reset that colour first, as initData does. Unlike calculateButtonText, the trial branch
     * here matches a trial card or an expired one, and it has the highest priority.
     */
    private fun calculateDescription(): String {
        return when {
            // 试用卡文案（优先级最高）
            VipUtils.isTrialCard(attr.vipModel) || VipUtils.isTrialCardExpired(attr.vipModel) ->
                isDefaultDescription()
            VipUtils.isPendingVip(attr.vipModel) || VipUtils.isPendingVipExpired(attr.vipModel) -> {
                // SVIP members are shown svipExpireTime and everyone else expireTime, both
                // formatted by CountFormatter with the same flags.
                val expireTime = if (VipUtils.isSvip(attr.vipModel))
                    attr.vipModel.svipExpireTime
                else
                    attr.vipModel.expireTime
                "${CountFormatter.format(expireTime, false, true)}"
            }

            VipUtils.isMonthlyVip(attr.vipModel) || VipUtils.isMonthlyVipExpired(attr.vipModel) -> {
                val expireTime = if (VipUtils.isSvip(attr.vipModel))
                    attr.vipModel.svipExpireTime
                else
                    attr.vipModel.expireTime

                "${CountFormatter.format(expireTime, false, true)}"
            }

            // The remaining count is in return months for SVIP and in return weeks otherwise, and
            // it is printed without abs, unlike the return-card branches below.
            VipUtils.isLimitedPrivilegeA(attr.vipModel) || VipUtils.isLimitedPrivilegeB(
                attr.vipModel
            ) -> {
                val remainingPeriods = if (VipUtils.isSvip(attr.vipModel)) {
                    VipUtils.remainingReturnMonths(attr.vipModel)
                } else {
                    VipUtils.remainingReturnWeeks(attr.vipModel)
                }
                titleTextColor =  ""
                "会员特权仅剩 $remainingPeriods"
            }
            VipUtils.isExpiringTodayA(attr.vipModel) || VipUtils.isExpiringTodayB(
                attr.vipModel
            ) -> {
                titleTextColor =  ""
                "特权今日到期"
            }

            VipUtils.isBlankDescA(attr.vipModel) || VipUtils.isBlankDescB(
                attr.vipModel
            ) -> {
                titleTextColor =  ""
                ""
            }
            // 体验卡文案
            VipUtils.isExperienceVip(
                attr.vipModel
            ) -> {
                val expireTime = attr.vipModel.experienceCardExpireTime
                "${CountFormatter.format(expireTime, false, true)}"
            }

            // 回归月卡文案（使用绝对值确保非负）
            VipUtils.isReturnMonthVip(
                attr.vipModel
            ) -> {
                // Worked case: remainingReturnMonths returning -3 gives periods 3, so the text
                // ends in "第 3".
                val periods = abs(
                    VipUtils.remainingReturnMonths(attr.vipModel)
                )
                titleTextColor =  ""
                "期待您回归的第 $periods"
            }

            VipUtils.isReturnWeekVip(
                attr.vipModel
            ) -> {
                val periods = abs(
                    VipUtils.remainingReturnWeeks(attr.vipModel)
                )
                titleTextColor =  ""
                "期待您回归的第 $periods"
            }

            // 默认文案
            else -> {
                isDefaultDescription()
            }

        }
    }

    /**
     * SVIP wins first, then the experience card. The expired icon needs no remaining return
     * months, no remaining return weeks and a positive svipExpireTime. For example, months 0,
     * weeks -1 and svipExpireTime 1 give the expired icon, while months 1 with the same values
     * falls through to the new-member icon.
     */
    private fun calculateVipIcon(): String {
        return when {
            // 有效SVIP显示SVIP图标
            VipUtils.isSvip(attr.vipModel) -> "icon_svip.webp"
            VipUtils.isExperienceVip(attr.vipModel) -> "icon_vip_experience.webp"
            // 非SVIP状态下才判断过期
            VipUtils.remainingReturnMonths(attr.vipModel) <= 0 &&
                    VipUtils.remainingReturnWeeks(attr.vipModel) <= 0 &&
                    attr.vipModel.svipExpireTime > 0 ->
                "icon_svip_expire.webp"  // SVIP已过期（无活跃回归期）

            else -> "icon_vip_new.webp"  // 普通会员或未过期回归中
        }
    }

    /**
     * Builds a one-key JSON object under lr_vip_val for the price button's exposure params; the
     * LinkedHashMap keeps key order stable, and a null price is stored as a null value in the map.
     */
    internal fun getVipRespend(miniPrice: Int?): String {
        val map: MutableMap<String, Any?> = LinkedHashMap()
        map["lr_vip_val"] = miniPrice
        return JsonUtils.toJson(map).toString()
    }


    /**
     * Returns text, not a boolean. A missing vipPageInfo or items list counts as 0 items and
     * leaves the base text. With 5 items the result is the base text, a space and 5.
     */
    private fun isDefaultDescription(): String {
        val vipPageInfo = attr.vipPageInfo
        var defaultDescription =
            "开通会员尊享"
        val itemsSize = vipPageInfo?.items?.size ?: 0
        if (itemsSize > 0) {
            defaultDescription = "$defaultDescription $itemsSize"
        }
        return defaultDescription
    }

    override fun created() {
        super.created()
        // The trace id is read before initData and is used later by the exposure params and both
        // navigation calls.
        traceId=TraceIdManager.get();
        initData()
    }

    /**
     * Callable again to recompute the displayed values after attr changes. The colour reset comes
     * first because calculateDescription assigns titleTextColor only in some branches, so a stale
     * value would otherwise survive. The logged-out branch leaves vipIcon untouched.
     */
    fun initData() {
        titleTextColor = ""
        if (!attr.isLogin) {//未登陆
            description=isDefaultDescription()
            buttonText=""
        } else {
            description = calculateDescription()
            buttonText = calculateButtonText()
            vipIcon = calculateVipIcon()
        }
    }

    override fun createAttr() = VipTopViewAttr()

    override fun createEvent() = VipTopViewEvent()

    override fun body(): ViewBuilder {
        // Captures the view because inside the builder lambdas this refers to the child view being
        // built.
        val ctx = this
        return {
            attr {
                // Spans the full page width at a fixed 44 height; overflow(true) is set on the
                // bar.
                width(ctx.pagerData.pageViewWidth)
                height(44f)
                flexDirectionRow()
                alignItemsCenter()
                backgroundColor(Color.themeColor("", ""))
                overflow(true)
            }
            // The avatar appears only when the lambda reports a logged-in user, and the
            // placeholder covers the time before the cover image loads.
            vif(
                { ctx.attr.isLogin }
            ) {
                Image {
                    attr {
                        margin(0f, 12f)
                        size(24f, 24f)
                        src(ctx.attr.userInfo.cover)
                        placeholderSrc(ImageUri.commonAssets("default_avatar.webp").toUrl("common"))
                        borderRadius(24f)
                    }
                }
            }
            // The SVIP badge uses a 26x21 box and the others 28x20. The left margin is 8 when the
            // avatar precedes the badge and 12 when the badge is the first item.
            Image {
                attr {
                    if (VipUtils.isSvip(ctx.attr.vipModel)) {
                        size(26f, 21f)
                    }else{
                        size(28f, 20f)
                    }
                    margin(0f, if (ctx.attr.isLogin) 8f else 12f)
                    src(ImageUri.commonAssets(ctx.vipIcon).toUrl("common"))
                }
            }
            Text {
                attr {
                    lineHeight(17f)
                    margin(0f, 8f)
                    text(ctx.description)
                    fontSize(12f)
                    fontWeight400()
                    textOverFlowTail()
                    color(Color.themeColor(ctx.titleTextColor, ctx.titleTextColor))
                    useDpFontSizeDim(true)
                }
            }
            // flex(1f) takes the width left after the icon and text, and justifyContentFlexEnd
            // pushes the pill to its right edge.
            View {
                attr {
                    flex(1f)
                    marginRight(12f)
                    marginLeft(12f)
                    flexDirectionRow()
                    justifyContentFlexEnd()
                }
                // A pending order replaces the price button with a countdown pill.
                vif(
                    { ctx.attr.showPendingOrder }
                ) {
                    View {
                        attr {
                            // Exposure reporting uses the same element id as the price button
                            // below, but carries no price or level params.
                            dtElement {
                                elementId("vip_entrance")
                                params(
                                    mapOf(
                                        "lr_trace_id" to ctx.traceId,
                                        "lr_vip_resource_intercept" to 0,
                                        "lr_vip_scene_id" to "",
                                        "" to 1
                                    )
                                )
                            }
                            // Fixed at 121 wide, unlike the price button, which sizes to its text.
                            width(121f)
                            height(24f)
                            borderRadius(40f)
                            backgroundLinearGradient(
                                Direction.TO_RIGHT,
                                ColorStop(
                                    Color(0xFFFFBC58),0f
                                ),
                                ColorStop(
                                    Color(0xFFFFE1A6),0.5f
                                ),
                                ColorStop(
                                    Color(0xFFFFBC58), 1f
                                )
                            )
                            paddingRight(10f)
                            paddingLeft(10f)
                            justifyContentCenter()
                            alignSelfCenter()
                        }
                        View {
                            attr {
                                // 在布局宽度确定前不设置minWidth
                                if (ctx.maxContentWidth > 0) {
                                    minWidth(ctx.maxContentWidth)
                                }
                            }
                            // On the isOhOs path a plain row of views replaces the RichText, and
                            // this row has no layout callback, so maxContentWidth stays 0 there
                            // and no minimum width is applied.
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
                                            text("")
                                            fontSize(13f)
                                            fontWeight500()
                                            color(Color.BLACK)
                                        }
                                    }
                                    Text {
                                        attr {
                                            // Re-evaluated with the rest of the attr block,
                                            // formatting attr.remainingTime through
                                            // CountdownFormatter with its flag set to true.
                                            text("${CountdownFormatter.format(ctx.attr.remainingTime, true)}")
                                            fontSize(10f)
                                            marginLeft(2f)
                                            fontWeight400()
                                            color(Color.BLACK)
                                        }
                                    }
                                }
                            }
                            velse {
                                // Single-line, centred rich text carrying the same icon, label and
                                // countdown as the row above.
                                RichText {
                                    attr {
                                        lines(1)
                                        textAlignCenter()
                                        useDpFontSizeDim(true)
                                        visibility(ctx.attr.showPendingOrder)
                                    }
                                    ImageSpan {
                                        size(8f, 14f)
                                        src(ImageUri.commonAssets("icon_pending_order.webp"))
                                    }
                                    Span {
                                        marginLeft(4f)
                                        text("")
                                        fontSize(13f)
                                        fontWeight500()
                                        color(Color.BLACK)
                                    }
                                    Span {
                                        text("${CountdownFormatter.format(ctx.attr.remainingTime, true)}")
                                        fontSize(10f)
                                        marginLeft(2f)
                                        fontWeight400()
                                        color(Color.BLACK)
                                    }
                                    event {
                                        layoutFrameDidChange { frame ->
                                            // 记录内容出现过的最大宽度
                                            if (frame.width > ctx.maxContentWidth) {
                                                ctx.maxContentWidth = frame.width
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        event {
                            // Opens the pending payment page by its page name through pageContext,
                            // passing the trace id.
                            click {
                                ctx.pageContext.navigate("PendingPaymentPage",
                                    mapOf("traceId" to ctx.traceId))
                            }
                        }
                    }
                }
                // Without a fixed width this button sizes to its text plus 10 of padding on each
                // side.
                velse {
                    View {
                        attr {
                            // Unlike the countdown pill, these params add the JSON price from
                            // getVipRespend and the level from VipUtils.vipLevel.
                            dtElement {
                                elementId("vip_entrance")
                                params(
                                    mapOf(
                                        "lr_trace_id" to ctx.traceId,
                                        "lr_vip_resource_intercept" to 0,
                                        "lr_vip_scene_id" to "",
                                        "lr_vip_respend" to ctx.getVipRespend(
                                            ctx.attr.miniPrice
                                        ),
                                        "" to 1,
                                        "lr_vip_level" to VipUtils.vipLevel(ctx.attr.vipModel)
                                    )
                                )
                            }
                            height(24f)
                            borderRadius(40f)
                            backgroundLinearGradient(
                                Direction.TO_RIGHT,
                                ColorStop(
                                    Color.themeColor("", ""),0f
                                ),
                                ColorStop(
                                    Color.themeColor("", ""),0.5f
                                ),
                                ColorStop(
                                    Color.themeColor("", ""), 1f
                                )
                            )
                            paddingRight(10f)
                            paddingLeft(10f)
                            justifyContentCenter()
                            alignSelfCenter()
                        }
                        Text {
                            attr {
                                fontSize(10f)
                                fontWeight500()
                                color(Color.BLACK)
                                // Shows the text computed by calculateButtonText when logged in,
                                // or the logged-out value set by initData.
                                text(ctx.buttonText)
                                useDpFontSizeDim(true)
                            }
                        }
                        event {
                            click {
                                // Goes through LRRouter to the PT.VIP_MEMBER route, again carrying
                                // the trace id.
                                LRRouter.navigate(
                                    ctx.pageContext,
                                    PT.VIP_MEMBER,
                                    mapOf(
                                        "traceId" to ctx.traceId
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses between two suffixes by attr.sVipProductType; calculateButtonText calls it only for
     * the tier branches and the showProductType branch.
     */
    private fun getProductTypeText(): String {
        return if (
            attr.sVipProductType
        ) {
            ""
        } else {
            ""
        }
    }
}
