// Stand-in for the face-verification SDK's entry (HuiYanAuth): a device and identity service that
// is not rebuilt. It keeps the token source it is given and answers every verification as failed.
package com.tencent.could.huiyansdk.api

import android.content.Context
import com.tencent.could.huiyansdk.entity.AuthConfig

object HuiYanAuth {
    /** The code a verification fails with: no verification service on this device. */
    const val ERROR_NOT_AVAILABLE = -1

    private var tokenSource: CreateFaceIdToken? = null

    fun init(context: Context) {}

    fun release() {
        tokenSource = null
    }

    fun setFaceIdTokenCreateFunction(source: CreateFaceIdToken) {
        tokenSource = source
    }

    fun startHuiYanAuth(config: AuthConfig, listener: HuiYanAuthResultListener) {
        listener.onFail(ERROR_NOT_AVAILABLE, "face verification is not available", null)
    }
}
