/*
 * Pairs a work-list tab with its item count.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model

data class UserBookPageListTabData(
    val tabType: UserBookPageListTab,
    val count: Long,
)
