/*
 * Source-retained marker annotation whose companion holds framework network error codes as Int
 * constants.
 */
package com.lordaren.rif.framework.core.define

@Retention(AnnotationRetention.SOURCE)
annotation class FwkNetworkErrorCode {
    companion object {
        /**
         * 直播间已关闭
         */
        const val ROOM_CLOSED: Int = -14000
    }
}
