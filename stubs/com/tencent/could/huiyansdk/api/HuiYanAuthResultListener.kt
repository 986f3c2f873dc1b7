// Stand-in for the face-verification SDK's result listener.
package com.tencent.could.huiyansdk.api

interface HuiYanAuthResultListener {
    fun onSuccess(msg: String?)

    fun onFail(code: Int, errorMsg: String?, detail: String?)
}
