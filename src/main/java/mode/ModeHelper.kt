package mode

import youngmode.YoungModeChecker

/** Whether the app runs in teenage (young) mode, under the name the book detail page asks it. */
object ModeHelper {
    @JvmStatic
    fun isTeenageMode(): Boolean = YoungModeChecker.isYoungModeOn()
}
