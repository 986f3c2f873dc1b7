package dalsanex.ixrovik.listen.account.utils

/** Hears how a sign-in asked for by [LoginManager] ended. */
interface LoginListener {
    fun onLoginCancel()
    fun onLoginSuccess()
}
