/*
 * Maps task type codes to types, of which clickTaskAction handles SIGNIN and PAID specially.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models

enum class VipLevelTaskType(val rawValue: Int) {
    UNDEFINE(0),
    ACTIVE(1),
    PAID(2),
    BASIC(3),
    PRIVILEGE(4),
    SIGNIN(5),
    EXTERNAL(6);

    companion object {
        fun fromRawValue(rawValue: Int): VipLevelTaskType {
            // Unknown codes become UNDEFINE, for example fromRawValue(7).
            return entries.firstOrNull { it.rawValue == rawValue } ?: UNDEFINE
        }
    }
}
