// Stand-in for the ad platform SDK's start-up listener.
package com.qq.e.tg.tangram

interface TangramManagerListener {
    fun onSuccess()
    fun onError(i: Int)
}
