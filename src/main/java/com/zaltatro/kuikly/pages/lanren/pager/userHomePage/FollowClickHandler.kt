/*
 * Routes the follow/message click to the page: true calls follow(true), false calls unfollow().
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

internal class FollowClickHandler(
    private val page: UserHomePage
) : (Boolean) -> Unit {

    override fun invoke(it: Boolean) {
        if (it) {
            page.follow(true)
        } else {
            page.unfollow()
        }
    }
}
