/*
 * Pay failure built from a result code and an optional message, with helpers testing the code
 * against the constants below.
 */
package com.lordaren.rif.framework.module.data

import com.lordaren.rif.service.core.LiveError

class PayError(
        code: Int,
        msg: String?
) : LiveError(
        -101,
        code,
        msg
) {

    companion object {
        const val ERROR_CODE_SUCCESS = 0
        const val ERROR_CODE_BALANCE_NOT_ENOUGH = 1
        const val ERROR_CODE_LOGIN_EXPIRED = 1000
    }

    /**
     * True only for code 0.
     */
    fun isSuccessful() = code == ERROR_CODE_SUCCESS

    fun isAccountExpired() = code == ERROR_CODE_LOGIN_EXPIRED

    fun isBalanceNotEnough() = code == ERROR_CODE_BALANCE_NOT_ENOUGH

    override fun toString() = "PayError(code=$code," + "msg=$msg)"
}
