package dalsanex.ixrovik.listen.account.model

import java.io.Serializable

/** A third-party sign-in that still has to bind a phone: its check result and the account signed in with. */
data class ThirdLoginAndPhoneResponse(val loginCheckResponse: LoginCheckResponse? = null) : Serializable {
    private var loginAccount: String? = null

    fun getLoginAccount(): String? = loginAccount

    fun setLoginAccount(account: String?) {
        loginAccount = account
    }
}
