/*
 * Defines the three work-list tabs of a user's home page, each giving a numeric work-type code and
 * a display label.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model

/**
 * 用户主页作品列表tab类型
 */
enum class UserBookPageListTab {
    OWNER_BOOK,
    ATTEND_BOOK,
    ORIGIN_BOOK,
    ;

    /**
     * Codes follow declaration order, so OWNER_BOOK is 1 and ORIGIN_BOOK is 3.
     */
    fun getWorkType() = when (this) {
        OWNER_BOOK -> 1
        ATTEND_BOOK -> 2
        ORIGIN_BOOK -> 3
    }

    /** The work-type code under its property name. */
    @get:JvmName("workTypeCode")
    val workType: Int get() = getWorkType()

    /**
     * Printing a tab yields its Chinese display title.
     */
    override fun toString(): String = when (this) {
        OWNER_BOOK -> "主创作品"
        ATTEND_BOOK -> "参演作品"
        ORIGIN_BOOK -> "文字原著"
    }
}
