package prefs

import dalsanex.ixrovik.baseutil.utils.ChildModeUtils
import youngmode.YoungModeChecker

/** The app's reduced modes, in which floating balls are not shown: young mode (restricted) and child mode (simplified). */
object AppModeHelper {
    @JvmStatic
    fun isRestrictedMode(): Boolean = YoungModeChecker.isYoungModeOn()

    @JvmStatic
    fun isSimplifiedMode(): Boolean = ChildModeUtils.isChildMode()
}
