/*
 * Checks the old phone code with AccountServer and emits the outcome on oldPhoneVerifyFlow,
 * logging the raw result on failure.
 */
package dalsanex.ixrovik.listen.account.viewmodel

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.listen.account.model.VerifyOldPhoneOtpResponse
import dalsanex.ixrovik.listen.account.server.AccountServer
import logging.LogConfig
import logging.LogFactory

// Verifies the code sent to the old phone and keeps the returned change-phone token.
internal suspend fun ChangePhoneViewModel.performVerifyOldPhoneOtp(otp: String) {
    val result: DataResult<VerifyOldPhoneOtpResponse>? = AccountServer.verifyOldPhoneOtp(otp)
    if (result != null && result.status == 0) {
        // A missing token is stored as an empty string, and it is set before the emit so
        // collectors resumed by it can read the token.
        changePhoneToken = result.data?.changePhoneToken ?: ""
        oldPhoneVerifyFlow.emit(Result.success(oldPhoneVerifiedData))
    } else {
        LogFactory.getLogger(LogConfig.DEFAULT).i("ChangePhoneViewModel", "verifyOldPhoneOtp failed. $result")
        oldPhoneVerifyFlow.emit(failureResult(result?.msg))
    }
}
