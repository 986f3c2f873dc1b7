package youngmode

import dalsanex.ixrovik.baseutil.utils.GlobalVariableUtil

/**
 * Whether young (teenager) mode is on, from the young-mode settings last synced from the account
 * server.
 */
object YoungModeChecker {
    @JvmStatic
    fun isYoungModeOn(): Boolean = GlobalVariableUtil.getYoungModeConfig().enable
}
