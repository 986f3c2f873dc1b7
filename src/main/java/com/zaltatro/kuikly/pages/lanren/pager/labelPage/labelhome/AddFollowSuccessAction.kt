/*
 * Toggles the follow flag, adjusts the shown follow count and ends loading.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

internal class AddFollowSuccessAction(private val page: LabelHomePage) : () -> Unit {
    override fun invoke() {
        page.callSetFollow(!page.readFollow())
        page.readLabelDetail()?.followCount?.let {
            // Uses the flipped flag, so following turns 5 into 6 and unfollowing writes 5 back.
            val count = if (page.readFollow()) it + 1 else it
            page.callSetFollowCount(count)
        }
        page.callSetLoading(false)
    }
}
