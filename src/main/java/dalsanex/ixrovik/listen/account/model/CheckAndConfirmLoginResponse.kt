package dalsanex.ixrovik.listen.account.model

import dalsanex.ixrovik.basedata.BaseModel

/** The answer to confirming a sign-in held at the device limit: the account's long-term [token]. */
data class CheckAndConfirmLoginResponse(val token: String? = null) : BaseModel()
