package dalsanex.ixrovik.listen.account.viewmodel

import dalsanex.ixrovik.listen.book.utils.ResourceUtils
import dalsanex.ixrovik.pro.R

// Reports a failed real-name verification from the real-name page's result callback.
internal suspend fun ChangePhoneViewModel.reportRealNameVerifyFailedOnNext() {
    // This callback path only reports failure; success is emitted by performVerifyRealName.
    verifyFlow.emit(Result.failure(Exception(ResourceUtils.getString(R.string.change_phone_real_name_verify_failed))))
}
