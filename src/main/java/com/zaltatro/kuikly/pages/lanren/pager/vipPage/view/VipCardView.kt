/*
 * Builds a VIP membership card whose background, subtitle, colours, button label and red-bag
 * animation all come from attr.vipModel, read through VipStatusHelper predicates. initData()
 * computes these once into observable fields, and body() binds them, so changing any of them
 * re-renders the bound views. Inside initData the order matters: calculateCardBac may overwrite
 * titleTextColor, and calculateSubTitleTextColor falls back to that colour, so the background must
 * be computed first. The breathing loop started from didInit() reads isGoldenPeriod, so it only
 * runs if initData has already set that flag to true. The card's button opens either a
 * pending-payment page or the VIP member route, and the red-bag PAG opens the member route with
 * its own trace id.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.base.LRBaseHelper
import com.zaltatro.kuikly.pages.lanren.common.LRNavigator
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.utils.TimeFormatUtils
import com.zaltatro.kuikly.pages.lanren.utils.VipStatusHelper
import com.zaltatro.kuikly.utils.JsonUtils
import com.tencent.kuikly.core.base.Animation
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.base.event.willAppear
import com.tencent.kuikly.core.base.event.willDisappear
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.timer.setTimeout
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.PAG
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import kotlin.math.abs
import xl.parseColor

/**
 * Attrs and events come from VipCardViewAttr and VipCardViewEvent; the vipModel, userInfo and
 * pending-order fields read below all live on the attr object.
 */
class VipCardView : LRBaseComposeView<VipCardViewAttr, VipCardViewEvent>() {
    /**
     * Opacity of the light border image. The breathing loop steps it through 0.5, 1.0, 0.5 and
     * 0.2, and 0.2 is also its resting value.
     */
    var breathingOpacity: Float by observable(0.2f)
        private set
    /**
     * A page-asset file name, not a URL; body() turns it into one with
     * ImageUri.pageAssets(...).toUrl("VipPage").
     */
    var cardBackground: String by observable("bg_vip_card.webp")
        private set
    var cardSubTitle: String by observable("")
        private set
    /**
     * A placeholder that initData replaces with a price-based label before the button shows real
     * data.
     */
    var btnText: String by observable("立即开通")
        private set
    var titleTextColor: String by observable("#FFFFFF")
        private set
    /**
     * Controls both border images and whether startBreathingAnimation keeps looping.
     */
    var isGoldenPeriod: Boolean by observable(false)
        private set
    /**
     * Stays "Default" unless calculateCardBac matches an experience card or a return user; it is
     * passed to VipButtonView unchanged.
     */
    var btnBackgroundColor: String by observable("Default")
        private set
    var btnTextColor: String by observable("#000000")
        private set
    var subTitleTextColor: String by observable("#FFFFFF")
        private set
    /**
     * Starts true, so the red bag is visible until initData recomputes it from remaining days and
     * subscribeStatus.
     */
    var showRedBagAnimation: Boolean by observable(true)
        private set

    override fun createAttr(): VipCardViewAttr {
        return VipCardViewAttr()
    }

    override fun createEvent(): VipCardViewEvent {
        return VipCardViewEvent()
    }

    /**
     * The first matching predicate wins. The valid, auto-renew, paid and renewal-needed branches
     * give the same renewal label, an experience card gets an upgrade label, and return users
     * share the discount label with the fallback case. For example, a price of 15 on an experience
     * card gives "15元升级享会员特权".
     */
    private fun calculateBtnText(): String {
        val vipStatusHelper = VipStatusHelper
        val price = vipStatusHelper.getPrice(attr.vipModel)
        
        return when {
            vipStatusHelper.isValidMember(attr.vipModel) -> {
                "${price}元立即续费"
            }
            vipStatusHelper.isAutoRenewMember(attr.vipModel) -> {
                "${price}元立即续费"
            }
            vipStatusHelper.isPaidMember(attr.vipModel) -> {
                "${price}元立即续费"
            }
            vipStatusHelper.isExperienceCard(attr.vipModel) -> {
                "${price}元升级享会员特权"
            }
            vipStatusHelper.isReturnUser(attr.vipModel) -> {
                "${price}元特惠开通"
            }
            vipStatusHelper.isRenewalNeeded(attr.vipModel) -> {
                "${price}元立即续费"
            }
            else -> {
                "${price}元特惠开通"
            }
        }
    }

    /**
     * Besides returning the background asset, this sets titleTextColor, btnBackgroundColor and
     * btnTextColor for experience-card and return users. The member checks come first, so a model
     * that also counts as an experience card keeps the default background and the white title.
     */
    private fun calculateCardBac(): String {
        val vipStatusHelper = VipStatusHelper
        return when {
            vipStatusHelper.isValidMember(attr.vipModel) -> "bg_vip_card.webp"
            vipStatusHelper.isAutoRenewMember(attr.vipModel) -> "bg_vip_card.webp"
            vipStatusHelper.isPaidMember(attr.vipModel) -> "bg_vip_card.webp"
            vipStatusHelper.isExperienceCard(attr.vipModel) -> {
                titleTextColor = "#000000"
                btnBackgroundColor = "#000000"
                btnTextColor = "#FFFFFF"
                "bg_vip_card_experience.webp"
            }
            vipStatusHelper.isReturnUser(attr.vipModel) -> {
                titleTextColor = "#000000"
                btnBackgroundColor = "#FE6C35"
                btnTextColor = "#FFFFFF"
                "bg_vip_card_return.webp"
            }
            else -> "bg_vip_card.webp"
        }
    }

    /**
     * Checks run in order. A valid member sees the expiry date, and expiring-soon users see the
     * remaining days. Return users see the absolute value of the remaining days, so -3 becomes
     * "期待您回归的第 3 天". Any other state gives an empty subtitle.
     */
    private fun calculateVipCardSubTitle(): String {
        val vipStatusHelper = VipStatusHelper
        return when {
            vipStatusHelper.isValidMember(attr.vipModel) -> {
                val time = TimeFormatUtils.formatDate(attr.vipModel.expireTime, false, true)
                "有效期至$time"
            }
            vipStatusHelper.isExpiringSoon(attr.vipModel) -> {
                "特权仅剩 ${vipStatusHelper.getRemainingDays(attr.vipModel)} 天"
            }
            vipStatusHelper.isExpiringToday(attr.vipModel) -> {
                "特权今日到期"
            }
            vipStatusHelper.isExpiringInTwoDays(attr.vipModel) -> {
                "特权仅剩2天"
            }
            vipStatusHelper.isExperienceCard(attr.vipModel) -> {
                val time = TimeFormatUtils.formatDate(attr.vipModel.experienceCardExpireTime, false, true)
                "有效期至$time"
            }
            vipStatusHelper.isReturnUser(attr.vipModel) -> {
                val days = abs(vipStatusHelper.getRemainingDays(attr.vipModel))
                "期待您回归的第 $days 天"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * These states make the subtitle red. Any other state reuses titleTextColor, which is white by
     * default or black after calculateCardBac matched an experience-card or return user.
     */
    private fun calculateSubTitleTextColor(): String {
        val vipStatusHelper = VipStatusHelper
        return when {
            vipStatusHelper.isAutoRenewMember(attr.vipModel) -> "#FF4444"
            vipStatusHelper.isPaidMember(attr.vipModel) -> "#FF4444"
            vipStatusHelper.isInGracePeriod(attr.vipModel) -> "#FF4444"
            vipStatusHelper.isExpiringSoon(attr.vipModel) -> "#FF4444"
            vipStatusHelper.isExpiringToday(attr.vipModel) -> "#FF4444"
            vipStatusHelper.isExpiringInTwoDays(attr.vipModel) -> "#FF4444"
            else -> titleTextColor
        }
    }

    /**
     * Wraps the minimum price into a one-key JSON object under "lr_vip_val" and returns its string
     * form. Both the button's vipRespend and the red-bag tracking params use it.
     */
    fun getVipRespend(miniPrice: Int?): String {
        val params = mutableMapOf<String, Int?>()
        params["lr_vip_val"] = miniPrice
        return JsonUtils.toJsonObject(params).toString()
    }

    // Pulses the light border opacity in a 2s loop while in the golden period
    private fun startBreathingAnimation() {
        // Checked again on every two-second pass, so the loop stops on the first pass after
        // isGoldenPeriod turns false.
        if (!isGoldenPeriod) return
        
        // All delays count from this call, so each step lands 500 ms after the one before. That
        // gap matches the 0.5 s easeInOut transition bound to breathingOpacity, so each change
        // finishes animating just as the next begins.
        setTimeout(0) {
            breathingOpacity = 0.5f
        }
        setTimeout(500) {
            breathingOpacity = 1.0f
        }
        setTimeout(1000) {
            breathingOpacity = 0.5f
        }
        setTimeout(1500) {
            breathingOpacity = 0.2f
        }
        // The loop schedules itself again after the last step. Each call starts its own timer
        // chain, so calling this a second time would run two interleaved loops.
        setTimeout(2000) {
            startBreathingAnimation()
        }
    }

    override fun created() {
        super.created()
        initData()
    }
    
    override fun didInit() {
        super.didInit()
        startBreathingAnimation()
    }

    /**
     * Every field set here is observable, so calling this again re-renders the card. Keep
     * calculateCardBac ahead of calculateSubTitleTextColor.
     */
    fun initData() {
        cardBackground = calculateCardBac()
        cardSubTitle = calculateVipCardSubTitle()
        btnText = calculateBtnText()
        isGoldenPeriod = VipStatusHelper.isGoldenPeriodModel(attr.vipModel)
        subTitleTextColor = calculateSubTitleTextColor()
        // Red bag rule: remaining days at most 10 and subscribeStatus not 1. For example, 10 days
        // with status 0 shows it, 11 days hides it, and negative remaining days also show it.
        showRedBagAnimation = VipStatusHelper.getRemainingDays(attr.vipModel) <= 10 && attr.vipModel.subscribeStatus != 1
    }

    override fun body(): ViewBuilder {
        return {
            View {
                attr {
                    flexDirectionColumn()
                }
                View {
                    attr {
                        flex(1f)
                        // The card area keeps a 375:192 ratio to the page width; a 375-wide page
                        // gives a height of 192.
                        height(pagerData.pageViewWidth * 192f / 375f)
                        width(pagerData.pageViewWidth)
                        alignItemsCenter()
                        justifyContentCenter()
                    }
                    
                    // The dark and light borders stack over the whole area through absolute zero
                    // insets, and only the light one breathes.
                    Image {
                        attr {
                            visibility(isGoldenPeriod)
                            src(ImageUri.pageAssets("bg_vip_card_dark_border.webp").toUrl("VipPage"))
                            positionAbsolute()
                            top(0f)
                            left(0f)
                            right(0f)
                            bottom(0f)
                        }
                    }
                    Image {
                        attr {
                            visibility(isGoldenPeriod)
                            src(ImageUri.pageAssets("bg_vip_card_light_border.webp").toUrl("VipPage"))
                            positionAbsolute()
                            top(0f)
                            left(0f)
                            right(0f)
                            bottom(0f)
                            opacity(breathingOpacity)
                            // Animates opacity changes whenever breathingOpacity changes, instead
                            // of jumping between values.
                            animate(Animation.easeInOut(0.5f), breathingOpacity)
                        }
                    }
                    View {
                        attr {
                            // Truncates the width to a whole number before the height is derived.
                            // A 390-wide page gives 365.04, truncated to 365, and a height of 365
                            // × 144 / 351 ≈ 149.7.
                            val cardWidth = (pagerData.pageViewWidth * 351f / 375f).toInt().toFloat()
                            width(cardWidth)
                            height(cardWidth * 144f / 351f)
                            borderRadius(12f)
                            flexDirectionColumn()
                            backgroundImage(ImageUri.pageAssets(cardBackground).toUrl("VipPage"))
                        }
                        View {
                            attr {
                                flexDirectionRow()
                                alignItemsCenter()
                                margin(20f, 20f, right = 20f)
                            }
                            Image {
                                attr {
                                    size(40f, 40f)
                                    borderRadius(20f)
                                    // The this@VipCardView qualifier is needed because a bare attr
                                    // here refers to the Image's own attributes.
                                    src(this@VipCardView.attr.userInfo.cover)
                                    placeholderSrc("assets://common/avatar_default.webp")
                                }
                            }
                            View {
                                attr {
                                    flex(1f)
                                    flexDirectionColumn()
                                    marginLeft(12f)
                                }
                                View {
                                    attr {
                                        marginTop(2.5f)
                                        flexDirectionRow()
                                    }
                                    Text {
                                        attr {
                                            fontFamily("NotoSerifSC-SemiBold")
                                            text(this@VipCardView.attr.userInfo.nickname)
                                            fontSize(16f)
                                            color(Color.parseColor(titleTextColor, titleTextColor))
                                            fontWeight600()
                                            lines(1)
                                            textOverFlowTail()
                                            useDpFontSizeDim(true)
                                        }
                                    }
                                    VipLevelMark {
                                        attr {
                                            marginLeft(6f)
                                            marginTop(3f)
                                            size(55f, 17f)
                                            // Passes the whole vipModel so the level mark derives
                                            // its own look.
                                            update(this@VipCardView.attr.vipModel)
                                        }
                                    }
                                }
                                Text {
                                    attr {
                                        marginTop(2f)
                                        fontWeight400()
                                        fontSize(10f)
                                        color(Color.parseColor(subTitleTextColor, subTitleTextColor))
                                        text(cardSubTitle)
                                        useDpFontSizeDim(true)
                                    }
                                }
                            }
                        }
                        View {
                            attr {
                                flex(1f)
                                marginTop(24f)
                            }
                            // The 215 button width also appears in the red-bag position formula
                            // below, so change both together.
                            VipButtonView {
                                attr {
                                    btnWidth = 215f
                                    btnHeight = 36f
                                    btnTextSize = 14f
                                    fontWeight = 500
                                    btnText = this@VipCardView.btnText
                                    btnBackgroundColor = this@VipCardView.btnBackgroundColor
                                    btnTextColor = this@VipCardView.btnTextColor
                                    pendingOrderModel = this@VipCardView.attr.pendingOrderModel
                                    showPendingOrder = this@VipCardView.attr.showPendingOrder
                                    remainingTime = this@VipCardView.attr.remainingTime
                                    vipRespend = this@VipCardView.getVipRespend(this@VipCardView.attr.vipModel.minVipPrice)
                                }
                                event {
                                    // The trace id comes from the button. When
                                    // attr.showPendingOrder is set, the click goes to
                                    // PendingPaymentPage; otherwise it opens the VIP member route.
                                    btnClickHandler { traceId ->
                                        val params = mapOf("traceId" to traceId)
                                        if (this@VipCardView.attr.showPendingOrder) {
                                            LRNavigator.openPage(LRBaseHelper.pageContext(this@VipCardView), "PendingPaymentPage", params)
                                        } else {
                                            LRRouter.open(LRBaseHelper.pageContext(this@VipCardView), PT.VIP_MEMBER, params)
                                        }
                                    }
                                }
                            }
                            // Visibility of the button's container is forwarded to optional card
                            // callbacks, and a null callback is simply skipped.
                            event {
                                willAppear {
                                    this@VipCardView.event.onBtnWillAppear?.invoke()
                                }
                                willDisappear {
                                    this@VipCardView.event.onBtnWillDisappear?.invoke()
                                }
                            }
                        }
                        PAG {
                            // Taken once per build, so the tracking params and the click route
                            // carry the same id.
                            val pagTraceId = TraceIdManager.get()
                            attr {
                                size(42f, 34f)
                                positionAbsolute()
                                // Offset from the card's right edge. With a 375-wide page it is
                                // (375 − 215 − 24) / 2 − 10 = 58.
                                right((this@VipCardView.pagerData.pageViewWidth - 215f - 24f) / 2 - 10f)
                                bottom(40f)
                                src(ImageUri.pageAssets("animation_red_bag.pag").toUrl("VipPage"))
                                repeatCount(0)
                                visibility(showRedBagAnimation)
                                
                                // Tracking element for the red bag; its params reuse pagTraceId
                                // and the same JSON as the button.
                                dtElement {
                                    setEventName("vip_entrance")
                                    setParams(
                                        mapOf(
                                            "lr_trace_id" to pagTraceId,
                                            "lr_vip_resource_intercept" to 0,
                                            "lr_vip_scene_id" to "B46",
                                            "lr_vip_respend" to this@VipCardView.getVipRespend(this@VipCardView.attr.vipModel.minVipPrice),
                                            "lr_kuikly_pgin" to 1
                                        )
                                    )
                                }
                            }
                            event {
                                click {
                                    // Opens the member route directly, without the pending-order
                                    // check the button does.
                                    LRRouter.open(LRBaseHelper.pageContext(this@VipCardView), PT.VIP_MEMBER, mapOf("traceId" to pagTraceId))
                                }
                            }
                        }
                    }
                }

            }
        }
    }
}
