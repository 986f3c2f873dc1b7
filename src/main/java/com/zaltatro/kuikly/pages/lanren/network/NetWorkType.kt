/*
 * Maps integer network type codes to enum entries.
 */
package com.zaltatro.kuikly.pages.lanren.network

enum class NetWorkType(val value: Int) {//网络类型
    NONE(0),
    WiFi(1),
    TWO_G(2),
    THREE_G(3),
    FOUR_G(4),
    FIVE_G(5);

    companion object {
        /**
         * Unknown codes, e.g. 7 or -1, fall back to NONE instead of throwing.
         */
        fun fromValue(type: Int): NetWorkType {
            return NetWorkType.values().find { it.value == type } ?: NetWorkType.NONE
        }
    }
}
