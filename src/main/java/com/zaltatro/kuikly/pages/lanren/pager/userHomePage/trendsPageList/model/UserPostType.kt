/*
 * Maps each post type to an integer code; from looks a code up in a prebuilt map and returns
 * NORMAL for unknown codes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model

/**
 * 帖子类型
 */
enum class UserPostType(val rawValue: Int) {
    NORMAL(0),
    POST(1),
    AUDIO(2),
    RESOURCE(3),
    COMMENT(4),
    AUDIO_PIC(5);

    companion object {
        private val valueMap = values().associateBy { it.rawValue }

        fun from(value: Int): UserPostType = valueMap[value] ?: NORMAL
    }
}
