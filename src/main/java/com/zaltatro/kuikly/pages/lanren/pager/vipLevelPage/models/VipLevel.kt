/*
 * Maps integer or string level codes to VIP levels, with trial at 0 and v1 to v8 matching their
 * numbers.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models

enum class VipLevel(val rawValue: Int) {
    trial(0),
    v1(1),
    v2(2),
    v3(3),
    v4(4),
    v5(5),
    v6(6),
    v7(7),
    v8(8);

    companion object {
        fun fromRawValue(rawValue: Int): VipLevel {
            // Unknown numbers fall back to v1 rather than trial, so fromRawValue(9) returns v1.
            return values().firstOrNull { it.rawValue == rawValue } ?: v1
        }

        fun fromString(value: String?): VipLevel {
            // Null, empty or non-numeric strings also give v1, while "0" gives trial.
            if (value.isNullOrEmpty()) return v1
            return try {
                val intValue = value.toInt()
                fromRawValue(intValue)
            }
            catch (e: NumberFormatException) { v1 }
        }
    }
}
