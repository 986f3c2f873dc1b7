// Stand-in for the Douyin open SDK's response model (no registry serves the SDK): the outcome of a
// share or auth request, as the Douyin app reports it. 0 is success, -2 is cancelled by the user.
package com.bytedance.sdk.open.aweme.common.model

open class BaseResp(
    @JvmField var errorCode: Int = 0,
    @JvmField var errorMsg: String? = null,
) {
    fun isSuccess(): Boolean = errorCode == ERR_OK

    fun isCancel(): Boolean = errorCode == ERR_CANCEL

    companion object {
        const val ERR_OK = 0
        const val ERR_CANCEL = -2
    }
}
