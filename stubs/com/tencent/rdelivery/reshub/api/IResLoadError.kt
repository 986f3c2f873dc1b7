// Stand-in for the Shiply resource SDK's (ResHub) load result: code 0 is success.
package com.tencent.rdelivery.reshub.api

interface IResLoadError {
    fun code(): Int

    fun message(): String
}
