package dalsanex.ixrovik.shortvideo2.utils

/** Hears how a login that the player screen asked for ended. */
interface LoginCallback {
    fun onLoginSuccess()
    fun onLoginCancel()
}
