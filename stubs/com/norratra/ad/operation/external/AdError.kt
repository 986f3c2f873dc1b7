// Stand-in for the ad SDK's operation-ad error (code and message).
package com.norratra.ad.operation.external

open class AdError(val errorCode: Int, val errorMsg: String?)
