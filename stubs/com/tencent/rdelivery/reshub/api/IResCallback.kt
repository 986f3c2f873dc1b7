// Stand-in for the Shiply resource SDK's (ResHub) load callback.
package com.tencent.rdelivery.reshub.api

interface IResCallback {
    fun onComplete(success: Boolean, res: IRes?, error: IResLoadError)
}
