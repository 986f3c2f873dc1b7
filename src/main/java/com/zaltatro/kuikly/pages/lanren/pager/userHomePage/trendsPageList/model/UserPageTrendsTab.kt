/*
 * Lists the tabs in the user home page trends section; toString returns each tab's Chinese display
 * title.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model

// 用户主页 动态 tab
enum class UserPageTrendsTab {
    RECENT_RELEASE,  // 最近发布
    COMMENT,         // 专辑评论
    LISTEN_GROUP;    // 听友会动态

    override fun toString(): String {
        return when (this) {
            RECENT_RELEASE -> "最近发布"
            COMMENT -> "专辑评论"
            LISTEN_GROUP -> "听友会动态"
        }
    }
}
