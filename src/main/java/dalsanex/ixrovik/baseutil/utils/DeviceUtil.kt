package dalsanex.ixrovik.baseutil.utils

import r2.ServerTime
import youngmode.YoungModeChecker

/**
 * What the app knows of this device's standing: whether the account on it is restricted (the
 * account switch "restricted" that [ServerTime] reads), in which case server popups stay away.
 */
object DeviceUtil {

    /** A tablet: the smallest side of the screen is 600dp or more. */
    @JvmStatic
    fun isPad(): Boolean = DensityUtil.isLargeScreen(null)

    @JvmStatic
    fun isRestricted(): Boolean = ServerTime.isRestricted()

    /** Whether the teenager (young) mode is on. */
    @JvmStatic
    fun isTeenagerMode(): Boolean = YoungModeChecker.isYoungModeOn()

    /** Whether young mode is on, under the name the AI search tab asks. */
    @JvmStatic
    fun isYoungModeOpen(): Boolean = isTeenagerMode()

    /** Young mode is off, so what it started is to stop. */
    @JvmStatic
    fun needStopYoungMode(): Boolean = !YoungModeChecker.isYoungModeOn()

    /** Comments are hidden from the player in the teenager mode. */
    fun shouldHideComment(): Boolean = isTeenagerMode()

    /** The app runs on Android: the pages' iOS-only branches never apply. */
    fun isIos(): Boolean = false
}
