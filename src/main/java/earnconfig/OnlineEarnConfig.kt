package earnconfig

import dalsanex.ixrovik.listen.earning.OnlineEarningHelper

/** The earning layer's switches ([OnlineEarningHelper]) under the names the V6 player page reads. */
object OnlineEarnConfig {

    /** Whether the earning window may show. */
    fun isEnabled(): Boolean = OnlineEarningHelper.shouldShowEarningWindow()

    fun onLoginStateChanged(state: Int) = OnlineEarningHelper.onLoginStatusChanged(state)
}
