/*
 * Maps the task status codes 0 to 4 to the states that clickTaskAction branches on.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models

enum class VipLevelTaskStatus(val rawValue: Int) {
    UNFINISHED(0),
    PROCESSING(1),
    PENDING(2),
    EXPIRED(3),
    FINISHED(4);

    companion object {
        fun fromRawValue(rawValue: Int): VipLevelTaskStatus {
            // Any unknown code is treated as UNFINISHED, which leads a tap to the unfinished
            // branch.
            return values().firstOrNull { it.rawValue == rawValue } ?: UNFINISHED
        }
    }
}
