// Stand-in for the ad SDK's error value (code and message) handed to its listeners.
package com.norratra.ad.integration.error

open class AdError(val errorCode: Int, val errorMsg: String?) {
    override fun toString(): String = "AdError(errorCode=$errorCode, errorMsg=$errorMsg)"
}
