package r2

import android.content.res.Configuration
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.account.User

/**
 * The signed-in account's VIP/SVIP state, read from [AccountManager]'s user, judged against the
 * server time: the device clock corrected by the offset that [syncServerTime] sets. The SVIP
 * fields and the account switches that User has no field for are read from the stored account JSON.
 * The same object stands under the packages vip, account, servertime, time, user, userstate,
 * vipstate, common, clock, member, server, svip and timeutil, and as baseutil.utils.TimeHelper.
 */
object ServerTime {
    private const val DAY_MILLIS = 24L * 60 * 60 * 1000

    @Volatile
    private var offsetMillis = 0L

    @Volatile
    private var synced = false

    /** Records the server's time (ms) so that [currentTimeMillis] follows it. */
    @JvmStatic
    fun syncServerTime(serverMillis: Long) {
        if (serverMillis <= 0) return
        offsetMillis = serverMillis - System.currentTimeMillis()
        synced = true
    }

    @JvmStatic
    fun currentTimeMillis(): Long = System.currentTimeMillis() + offsetMillis

    @JvmStatic
    fun currentTime(): Long = currentTimeMillis()

    @JvmStatic
    fun currentTimeSeconds(): Long = currentTimeMillis() / 1000

    @JvmStatic
    fun getTime(): Long = currentTimeMillis()

    @JvmStatic
    fun now(): Long = currentTimeMillis()

    @JvmStatic
    fun getServerTime(): Long = currentTimeMillis()

    @JvmStatic
    fun currentServerTime(): Long = currentTimeMillis()

    @JvmStatic
    fun isTimeSynced(): Boolean = synced

    /** The clock is not behind the last time the server stamped on the account. */
    @JvmStatic
    fun isTimeValid(): Boolean {
        val stamp = user().serverTime
        return stamp > 0 && currentTimeMillis() >= stamp
    }

    private fun user(): User = AccountManager.getUser()

    private fun longProperty(name: String): Long =
        AccountManager.getStringProperty(name, "0").toLongOrNull() ?: 0L

    private fun flag(name: String): Boolean = AccountManager.isLogin() && longProperty(name) != 0L

    private fun vipExpire(): Long = if (AccountManager.isLogin()) user().vipExpireTime else 0L

    private fun svipExpire(): Long = if (AccountManager.isLogin()) longProperty("svipExpireTime") else 0L

    private fun remainDays(expire: Long): Int {
        val left = expire - currentTimeMillis()
        return if (left <= 0) 0 else ((left + DAY_MILLIS - 1) / DAY_MILLIS).toInt()
    }

    // region VIP

    @JvmStatic
    fun isVip(): Boolean = vipExpire() > currentTimeMillis()

    @JvmStatic
    fun isVipUser(): Boolean = isVip()

    /** VIP held through the experience (trial) package. */
    @JvmStatic
    fun isExperienceVip(): Boolean = isVip() && user().vipType == User.VIP_TYPE_EXPERIENCE

    @JvmStatic
    fun isVipExperience(): Boolean = isExperienceVip()

    @JvmStatic
    fun isExperience(): Boolean = isExperienceVip()

    @JvmStatic
    fun isTrial(): Boolean = isExperienceVip()

    @JvmStatic
    fun isTrialVip(): Boolean = isExperienceVip()

    @JvmStatic
    fun hasExperienceCard(): Boolean = isExperienceVip()

    @JvmStatic
    fun isVipExpired(): Boolean = vipExpire() in 1..currentTimeMillis()

    @JvmStatic
    fun isNeverVip(): Boolean = vipExpire() <= 0L && svipExpire() <= 0L

    /** VIP that runs on an auto-renewing subscription. */
    @JvmStatic
    fun isRenew(): Boolean = isVip() && user().subscribe != 0

    /** A VIP without renewal whose membership ends within ten days is shown the renew offer. */
    @JvmStatic
    fun isShowVipRenew(): Boolean = isVip() && !isRenew() && vipRemainDays() <= 10

    @JvmStatic
    fun isVipByPoints(): Boolean = isVip() && user().vipBenefits != 0

    @JvmStatic
    fun vipRemainDays(): Int = remainDays(vipExpire())

    @JvmStatic
    fun getVipLevelName(level: Int): String = "VIP$level"

    @JvmStatic
    fun getVipLevelText(level: Int): String = getVipLevelName(level)

    @JvmStatic
    fun isMemberAdFree(): Boolean = isVip()

    // endregion

    // region SVIP

    @JvmStatic
    fun isSvip(): Boolean = svipExpire() > currentTimeMillis()

    @JvmStatic
    fun isSVip(): Boolean = isSvip()

    @JvmStatic
    fun isSuperVip(): Boolean = isSvip()

    @JvmStatic
    fun isSvipUser(): Boolean = isSvip()

    @JvmStatic
    fun isSvipStyle(): Boolean = isSvip()

    @JvmStatic
    fun isSvipTrial(): Boolean = isSvip() && longProperty("svipType") == User.VIP_TYPE_EXPERIENCE.toLong()

    @JvmStatic
    fun isSvipExpired(): Boolean = svipExpire() in 1..currentTimeMillis()

    @JvmStatic
    fun isSVipExpired(): Boolean = isSvipExpired()

    @JvmStatic
    fun isSvipRenew(): Boolean = isSvip() && flag("svipSubscribe")

    @JvmStatic
    fun isShowSvipRenew(): Boolean = isSvip() && !isSvipRenew() && svipRemainDays() <= 10

    @JvmStatic
    fun isSvipByPoints(): Boolean = isSvip() && flag("svipBenefits")

    @JvmStatic
    fun svipRemainDays(): Int = remainDays(svipExpire())

    @JvmStatic
    fun getSvipLevelName(level: Int): String = "SVIP$level"

    @JvmStatic
    fun getSvipLevelText(level: Int): String = getSvipLevelName(level)

    /** Drawable of a level's own badge; no level has one in the resources, so 0 (text style). */
    @JvmStatic
    fun getSvipLevelIndex(level: Int): Int = 0

    @JvmStatic
    fun getSvipLevelBackground(level: Int): Int = getSvipLevelIndex(level)

    @JvmStatic
    fun isSuperMemberAdFree(): Boolean = isSvip()

    // endregion

    // region account switches without a User field

    @JvmStatic
    fun isFreeModeActive(): Boolean = flag("freeModeActive")

    @JvmStatic
    fun isLimitReached(): Boolean = flag("limitReached")

    @JvmStatic
    fun isRestricted(): Boolean = flag("restricted")

    @JvmStatic
    fun isDownloadEnterEnabled(): Boolean = flag("downloadEnterEnabled")

    @JvmStatic
    fun isDownloadEnterShown(): Boolean = flag("downloadEnterShown")

    // endregion

    /** This app runs on Android, never iOS. */
    @JvmStatic
    fun isIos(): Boolean = false

    @JvmStatic
    fun isDarkMode(): Boolean {
        val mode = AppContextHolder.getContext().resources.configuration.uiMode
        return mode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }
}
