package dalsanex.ixrovik.baseutil.utils

import youngmode.YoungModeChecker

/** Teenager mode under the name the player's resource row imports: the app's young mode. */
object TeenModeUtils {
    @JvmStatic
    fun isTeenMode(): Boolean = YoungModeChecker.isYoungModeOn()
}
