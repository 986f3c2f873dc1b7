/*
 * Handles a failed follow or unfollow bridge call by showing a toast through the page's context,
 * picking the message by whether the action was a follow.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper

internal class RequestFollowUserFailure(
    val isFollowAction: Boolean,
    val page: UserHomePage,
) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        val message =
            if (this@RequestFollowUserFailure.isFollowAction) {
                ""
            } else {
                ""
            }
        PageContextHelper.context(this@RequestFollowUserFailure.page).showToast(message)
    }
}
