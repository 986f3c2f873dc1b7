/*
 * Asks PhoneAccountServer to send a code to the stored "encryptPhone" value, then reports on
 * sendOldPhoneOtpResult: success carries getOldPhoneNumber(), anything else posts a failure.
 */
package dalsanex.ixrovik.listen.account.viewmodel

import dalsanex.ixrovik.basedata.BaseModel
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.lib.picverifycode.data.CallCaptchaData
import dalsanex.ixrovik.listen.account.server.PhoneAccountServer
import dalsanex.ixrovik.pro.R
import logging.LogConfig
import logging.LogFactory

// Sends a one-time code to the currently bound phone and starts the old phone countdown on success.
internal fun ChangePhoneViewModel.performSendOldPhoneOtp(callCaptchaData: CallCaptchaData?) {
    val model: BaseModel? = PhoneAccountServer.sendVerifyCode(
        AccountManager.getStringValue("encryptPhone", ""), 28, "", callCaptchaData
    )
    // Only a non-null model with status 0 counts as success; a null model also falls through to
    // the failure branch.
    if (model != null && model.status == 0) {
        startCountDown(1)
        sendOldPhoneOtpResult.postValue(Result.success(getOldPhoneNumber()))
    } else {
        LogFactory.getLogger(LogConfig.DEFAULT).i("ChangePhoneViewModel", "sendOldPhoneOtp failed. $model")
        // model?.msg is null when no model came back, so the string resource is passed alongside
        // it.
        sendOldPhoneOtpResult.postValue(failureResult(model?.msg, R.string.change_phone_otp_send_failed))
    }
}
