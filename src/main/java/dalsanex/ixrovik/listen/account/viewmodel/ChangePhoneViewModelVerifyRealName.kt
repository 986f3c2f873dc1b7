/*
 * Sends the auth key to AccountServer.verifyRealName and emits the outcome on verifyFlow. It
 * shares the response type of the old phone check.
 */
package dalsanex.ixrovik.listen.account.viewmodel

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.listen.account.model.VerifyOldPhoneOtpResponse
import dalsanex.ixrovik.listen.account.server.AccountServer
import dalsanex.ixrovik.pro.R
import logging.LogConfig
import logging.LogFactory

// Verifies the real-name auth key and keeps the returned change-phone token.
internal suspend fun ChangePhoneViewModel.performVerifyRealName(authKey: String) {
    val result: DataResult<VerifyOldPhoneOtpResponse>? = AccountServer.verifyRealName(authKey)
    if (result != null && result.status == 0) {
        // A missing token is stored as an empty string, assigned before success is emitted.
        changePhoneToken = result.data?.changePhoneToken ?: ""
        verifyFlow.emit(Result.success(Unit))
    } else {
        LogFactory.getLogger(LogConfig.DEFAULT).i("ChangePhoneViewModel", "verifyRealName failed. $result")
        // The server message may be null, so the real-name failure string is passed with it.
        verifyFlow.emit(failureResult(result?.msg, R.string.change_phone_real_name_verify_failed))
    }
}
