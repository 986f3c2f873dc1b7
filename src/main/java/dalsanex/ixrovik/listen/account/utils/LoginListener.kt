package dalsanex.ixrovik.listen.account.utils

/** Hears how a sign-in asked for by [LoginManager] ended. */
interface LoginListener {
    fun onLoginCancel() {}
    fun onLoginSuccess()

    /** The user went on from the sign-in to a purchase panel. */
    fun bridge() {}
}
