package dalsanex.ixrovik.listen.account.model

import java.io.Serializable

/** A sign-in's check result: the [token] it gave. */
data class LoginCheckResponse(val token: String? = null) : Serializable
