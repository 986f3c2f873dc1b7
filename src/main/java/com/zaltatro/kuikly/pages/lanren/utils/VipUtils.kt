package com.zaltatro.kuikly.pages.lanren.utils

import com.zaltatro.kuikly.pages.lanren.data.vip.VipModel

/**
 * Membership checks on the VipModel the app reports. Every time is measured against the model's
 * own systemTime (the server's clock), not the device's. A null model is no member.
 */
object VipUtils {
    private const val DAY_MS = 24L * 60 * 60 * 1000

    /** Milliseconds of VIP left; negative once it has expired. */
    fun getExpireDiff(vipModel: VipModel?): Long =
        if (vipModel == null) 0L else vipModel.expireTime - vipModel.systemTime

    /** Milliseconds of SVIP left; negative once it has expired. */
    fun getSVipExpireDiff(vipModel: VipModel?): Long =
        if (vipModel == null) 0L else vipModel.svipExpireTime - vipModel.systemTime

    /** VIP is in force now. */
    fun isVip(vipModel: VipModel?): Boolean = getExpireDiff(vipModel) > 0L

    fun isVipUser(vipModel: VipModel?): Boolean = isVip(vipModel)

    /** SVIP is in force now. */
    fun isSvip(vipModel: VipModel?): Boolean = getSVipExpireDiff(vipModel) > 0L

    fun isSVip(vipModel: VipModel?): Boolean = isSvip(vipModel)

    fun isVipValid(vipModel: VipModel?): Boolean = isVip(vipModel)

    fun isSuperVipValid(vipModel: VipModel?): Boolean = isSvip(vipModel)

    /** The user had VIP (an expiry time is known) and it has run out. */
    fun isExpired(vipModel: VipModel?): Boolean =
        vipModel != null && vipModel.expireTime != 0L && getExpireDiff(vipModel) <= 0L

    /** A former member: the same as an expired VIP. */
    fun isPreviousVip(vipModel: VipModel?): Boolean = isExpired(vipModel)

    /** An experience card is in force now. */
    fun isExperience(vipModel: VipModel?): Boolean =
        vipModel != null && vipModel.experienceCardExpireTime > vipModel.systemTime

    fun getVipLevel(vipModel: VipModel?): Int = vipModel?.vipLevel ?: 0

    fun vipLevel(vipModel: VipModel?): Int = getVipLevel(vipModel)

    /** Whole days of VIP left, a started day counting as one; 0 when none is left. */
    fun vipDaysLeft(vipModel: VipModel?): Long = daysOf(getExpireDiff(vipModel))

    /** Whole days of SVIP left, a started day counting as one; 0 when none is left. */
    fun svipDaysLeft(vipModel: VipModel?): Long = daysOf(getSVipExpireDiff(vipModel))

    fun expireDays(vipModel: VipModel?): Long = vipDaysLeft(vipModel)

    fun svipExpireDays(vipModel: VipModel?): Long = svipDaysLeft(vipModel)

    private fun daysOf(diff: Long): Long = if (diff <= 0L) 0L else (diff + DAY_MS - 1) / DAY_MS

    // The membership product the app reports in VipModel.vipType.
    const val TYPE_TRIAL_CARD = 1
    const val TYPE_MONTHLY = 2
    const val TYPE_QUARTERLY = 3
    const val TYPE_HALF_YEAR = 4
    const val TYPE_SEASON = 5
    const val TYPE_PENDING = 6
    const val TYPE_RETURN_MONTH = 7
    const val TYPE_RETURN_WEEK = 8

    private const val WEEK_MS = 7 * DAY_MS
    private const val MONTH_MS = 30 * DAY_MS

    /** Days before the end at which a member is told that little is left. */
    private const val LIMITED_DAYS = 7L

    private fun isType(vipModel: VipModel?, type: Int) = vipModel != null && vipModel.vipType == type

    /** Holds the product [type] and its VIP is in force. */
    private fun isActive(vipModel: VipModel?, type: Int) = isType(vipModel, type) && isVip(vipModel)

    /** Held the product [type] and its VIP has run out. */
    private fun isLapsed(vipModel: VipModel?, type: Int) = isType(vipModel, type) && isExpired(vipModel)

    fun isTrialCard(vipModel: VipModel?): Boolean = isActive(vipModel, TYPE_TRIAL_CARD)
    fun isTrialCardExpired(vipModel: VipModel?): Boolean = isLapsed(vipModel, TYPE_TRIAL_CARD)
    fun isMonthlyVip(vipModel: VipModel?): Boolean = isActive(vipModel, TYPE_MONTHLY)
    fun isMonthlyVipExpired(vipModel: VipModel?): Boolean = isLapsed(vipModel, TYPE_MONTHLY)
    fun isQuarterlyVip(vipModel: VipModel?): Boolean = isActive(vipModel, TYPE_QUARTERLY)
    fun isQuarterlyVipExpired(vipModel: VipModel?): Boolean = isLapsed(vipModel, TYPE_QUARTERLY)
    fun isHalfYearVip(vipModel: VipModel?): Boolean = isActive(vipModel, TYPE_HALF_YEAR)
    fun isHalfYearVipExpired(vipModel: VipModel?): Boolean = isLapsed(vipModel, TYPE_HALF_YEAR)
    fun isSeasonVip(vipModel: VipModel?): Boolean = isActive(vipModel, TYPE_SEASON)
    fun isSeasonVipExpired(vipModel: VipModel?): Boolean = isLapsed(vipModel, TYPE_SEASON)
    fun isPendingVip(vipModel: VipModel?): Boolean = isActive(vipModel, TYPE_PENDING)
    fun isPendingVipExpired(vipModel: VipModel?): Boolean = isLapsed(vipModel, TYPE_PENDING)
    fun isReturnMonthVip(vipModel: VipModel?): Boolean = isType(vipModel, TYPE_RETURN_MONTH)
    fun isReturnWeekVip(vipModel: VipModel?): Boolean = isType(vipModel, TYPE_RETURN_WEEK)

    fun isExperienceVip(vipModel: VipModel?): Boolean = isExperience(vipModel)

    /** The product is a term of its own (monthly, quarterly, half-year or season) whose name the button shows. */
    fun showProductType(vipModel: VipModel?): Boolean =
        vipModel != null && vipModel.vipType in listOf(TYPE_MONTHLY, TYPE_QUARTERLY, TYPE_HALF_YEAR, TYPE_SEASON)

    /** Whole weeks of VIP left; negative, counting weeks since, once it has run out. */
    fun remainingReturnWeeks(vipModel: VipModel?): Long = getExpireDiff(vipModel) / WEEK_MS

    /** Whole months (30 days) of SVIP left; negative, counting months since, once it has run out. */
    fun remainingReturnMonths(vipModel: VipModel?): Long = getSVipExpireDiff(vipModel) / MONTH_MS

    /** VIP (not SVIP) with more than a day and at most a week left. */
    fun isLimitedPrivilegeA(vipModel: VipModel?): Boolean =
        !isSvip(vipModel) && getExpireDiff(vipModel) in (DAY_MS + 1)..(LIMITED_DAYS * DAY_MS)

    /** SVIP with more than a day and at most a week left. */
    fun isLimitedPrivilegeB(vipModel: VipModel?): Boolean =
        getSVipExpireDiff(vipModel) in (DAY_MS + 1)..(LIMITED_DAYS * DAY_MS)

    /** VIP (not SVIP) that ends within the day. */
    fun isExpiringTodayA(vipModel: VipModel?): Boolean = !isSvip(vipModel) && getExpireDiff(vipModel) in 1..DAY_MS

    /** SVIP that ends within the day. */
    fun isExpiringTodayB(vipModel: VipModel?): Boolean = getSVipExpireDiff(vipModel) in 1..DAY_MS

    /** VIP has run out and no SVIP is left: the bar shows no term line. */
    fun isBlankDescA(vipModel: VipModel?): Boolean = isExpired(vipModel) && !isSvip(vipModel)

    /** SVIP had been held and has run out. */
    fun isBlankDescB(vipModel: VipModel?): Boolean =
        vipModel != null && vipModel.svipExpireTime != 0L && getSVipExpireDiff(vipModel) <= 0L

    /** A price in fen as yuan, without trailing zeros: 1000 gives "10", 990 gives "9.9". */
    fun formatMiniPrice(price: Int): String {
        val yuan = price / 100
        val cents = price % 100
        return when {
            cents == 0 -> "$yuan"
            cents % 10 == 0 -> "$yuan.${cents / 10}"
            else -> "$yuan.${cents.toString().padStart(2, '0')}"
        }
    }

    /** A price in fen as the text the price buttons show (see [formatMiniPrice]). */
    fun formatPrice(price: Int): String = formatMiniPrice(price)

    /** VIP or SVIP is in force now. */
    fun hasVip(vipModel: VipModel?): Boolean = isVip(vipModel) || isSvip(vipModel)

    fun isVipMember(vipModel: VipModel?): Boolean = hasVip(vipModel)

    fun isVipExpired(vipModel: VipModel?): Boolean = isExpired(vipModel)

    fun isVipPending(vipModel: VipModel?): Boolean = isPendingVip(vipModel)

    /** An experience (trial) membership is in force. */
    fun isTrial(vipModel: VipModel?): Boolean = isExperience(vipModel)

    /** A member in force, who may use the VIP coupons. */
    fun isEligible(vipModel: VipModel?): Boolean = hasVip(vipModel)

    /** The level the reports carry: the member's level while VIP or SVIP is in force, else 0. */
    fun reportLevel(vipModel: VipModel?): Int = if (hasVip(vipModel)) getVipLevel(vipModel) else 0

    /** SVIP members wear the wide level mark. */
    fun isWideMarkVip(vipModel: VipModel?): Boolean = isSvip(vipModel)

    /** A member in force opens the level page from the level mark. */
    fun hasVipLevelPage(vipModel: VipModel?): Boolean = isVip(vipModel)

    /** A user who has reached a level (member now or before) has a level page to see. */
    fun supportsVipLevelPage(vipModel: VipModel?): Boolean = getVipLevel(vipModel) > 0

    /** Milliseconds left before the VIP's points start their daily reduction; negative once it began. */
    fun dailyReduceRemaining(vipModel: VipModel?): Long = getExpireDiff(vipModel)

    /** Milliseconds left before the SVIP's points are reduced as well; negative once lapsed. */
    fun totalReduceRemaining(vipModel: VipModel?): Long = getSVipExpireDiff(vipModel)

    private const val LONG_TERM_MS = 20L * 365 * DAY_MS

    /** A membership running more than twenty years from now counts as long-term. */
    fun isLongTerm(vipModel: VipModel?): Boolean = getExpireDiff(vipModel) > LONG_TERM_MS

    fun lifetimeText(vipModel: VipModel?): String = "长期"

    /** "至" and the date the VIP ends (yyyy-MM-dd). */
    fun expireDateText(vipModel: VipModel?): String = "至" + CountFormatter.formatDate(vipModel?.expireTime ?: 0L)
}
