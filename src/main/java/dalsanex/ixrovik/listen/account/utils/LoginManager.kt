package dalsanex.ixrovik.listen.account.utils

import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.shortvideo2.utils.LoginCallback
import dalsanex.ixrovik.shortvideo2.utils.LoginGuard

/** Sign-ins asked for by a screen that waits for their end. */
object LoginManager {
    /** Opens the sign-in page for [source] through [LoginGuard]; [listener] hears how it ended. */
    @JvmStatic
    fun loginWithCallback(source: String, listener: LoginListener) {
        LoginGuard.requireLogin(source, object : LoginCallback {
            override fun onLoginSuccess() = listener.onLoginSuccess()
            override fun onLoginCancel() = listener.onLoginCancel()
        })
    }

    /** Runs an action that needs an account: at once when logged in, else after the login page. */
    @JvmStatic
    fun runAfterLogin(from: String, listener: LoginListener) {
        if (AccountManager.isLogin()) listener.onLoginSuccess() else loginWithCallback(from, listener)
    }
}
