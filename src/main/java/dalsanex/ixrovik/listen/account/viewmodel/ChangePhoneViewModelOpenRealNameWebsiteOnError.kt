package dalsanex.ixrovik.listen.account.viewmodel

import dalsanex.ixrovik.listen.book.utils.ResourceUtils
import dalsanex.ixrovik.pro.R

// Reports a failed real-name verification when the real-name page reports an error.
internal suspend fun ChangePhoneViewModel.reportRealNameVerifyFailedOnError() {
    // Always emits a failure, whatever the page returned; verifyFlow also carries the real-name
    // success.
    verifyFlow.emit(Result.failure(Exception(ResourceUtils.getString(R.string.change_phone_real_name_verify_failed))))
}
