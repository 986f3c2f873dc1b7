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
}
