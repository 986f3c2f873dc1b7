package dalsanex.ixrovik.listen.account.model

import dalsanex.ixrovik.basedata.BaseModel

/**
 * 旧手机验证（验证码或实名）通过后，服务端下发的换绑凭证
 */
data class VerifyOldPhoneOtpResponse(
    val changePhoneToken: String? = null
) : BaseModel()
