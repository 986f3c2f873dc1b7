package dalsanex.ixrovik.listen.account.utils

import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.shortvideo2.utils.LoginCallback
import dalsanex.ixrovik.shortvideo2.utils.LoginGuard

/** How an asked-for login ended (the login guard's callback under this package's name). */
typealias LoginListener = LoginCallback

/** Runs an action that needs an account: at once when logged in, else after the login page. */
object LoginManager {
    @JvmStatic
    fun runAfterLogin(from: String, listener: LoginListener) {
        if (AccountManager.isLogin()) {
            listener.onLoginSuccess()
        } else {
            LoginGuard.requireLogin(from, listener)
        }
    }
}
