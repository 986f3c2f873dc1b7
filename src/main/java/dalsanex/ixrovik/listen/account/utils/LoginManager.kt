package dalsanex.ixrovik.listen.account.utils

/** Sign-ins asked for by a screen that waits for their end. */
object LoginManager {
    /** Opens the sign-in page for [source]; [listener] hears when the user has signed in. */
    @JvmStatic
    fun loginWithCallback(source: String, listener: LoginListener) {
        LoginPageHelper2.openLoginPage { listener.onLoginSuccess() }
    }
}
