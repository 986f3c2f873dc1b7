/*
 * Integer error ids held as constants on an annotation; LiveError marks its id parameters with it.
 */
package com.lordaren.rif.service.core

annotation class ErrorId {
    companion object {
        const val RIF_NETWORK = -1
        const val RIF_RTC = -2
        const val RIF_CDN = -3
        const val RIF_ROOM_PROCESS = -100
        const val RIF_PAY = -101
        const val RIF_EXIT = -102
    }
}
