/*
 * Passes the HuiYan SDK's authentication outcome to a FaceVerifyCallback, logging each event
 * first. A failure keeps its code, message and detail unchanged, and a success is reported with
 * code 0 and the SDK message.
 */
package com.lordaren.rif.provider.faceverify

import com.tencent.could.huiyansdk.api.HuiYanAuthResultListener
import com.lordaren.rif.service.log.Logger

class FaceVerifyAuthListener(
    private val callback: FaceVerifyCallback
) : HuiYanAuthResultListener {
    override fun onFail(code: Int, errorMsg: String?, detail: String?) {
        Logger.debug("FaceVerifyProvider", "start onFail errorMsg:$errorMsg")
        callback.onFail(code, errorMsg, detail)
    }

    override fun onSuccess(msg: String?) {
        Logger.info("FaceVerifyProvider", "start onSuccess")
        callback.onSuccess(0, msg)
    }
}
