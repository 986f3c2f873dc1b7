package dalsanex.ixrovik.shortvideo2.utils

import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.account.LoginSucceedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import router.RouterFacade

/**
 * Opens the login page for a player-screen action that needs an account, and hands the action on
 * when the login succeeds. One request waits at a time; a newer one cancels the one before.
 */
object LoginGuard {
    private var pending: Pair<String, LoginCallback>? = null

    /** Asks for a login on behalf of [from]; [callback] hears how it ended. */
    fun requireLogin(from: String, callback: LoginCallback) {
        pending?.second?.onLoginCancel()
        pending = from to callback
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        RouterFacade.getInstance().build("/account/login").navigation()
    }

    /** Runs [block] at once when logged in, else after a login asked for on behalf of [from]. */
    fun runAfterLogin(from: String, block: () -> Unit) {
        if (AccountManager.isLogin()) {
            block()
            return
        }
        requireLogin(from, object : LoginCallback {
            override fun onLoginSuccess() = block()
            override fun onLoginCancel() {}
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSucceed(event: LoginSucceedEvent) {
        val request = pending ?: return
        pending = null
        EventBus.getDefault().unregister(this)
        request.second.onLoginSuccess()
    }
}
