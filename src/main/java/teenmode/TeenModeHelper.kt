package teenmode

import youngmode.YoungModeChecker

/** Whether the app runs in teen (young) mode, under the name the detail pages ask it. */
object TeenModeHelper {
    @JvmStatic
    fun isTeenMode(): Boolean = YoungModeChecker.isYoungModeOn()
}
