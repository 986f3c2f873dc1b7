/*
 * Reacts to a follow or unfollow reply that the bridge passed to the success handler, reading its
 * status field to decide the real outcome. Status 0 shows a toast, may open a follow popup and
 * then updates the page's follow state; any other status shows a toast only and leaves the follow
 * state unchanged.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.PageNavigator
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

internal class RequestFollowUserSuccess(
    val isFollowAction: Boolean,
    val page: UserHomePage,
) : (JSONObject) -> Unit {
    override fun invoke(data: JSONObject) {
        val rawStatus = data.opt("status")
        // A missing or non-numeric status becomes -1 and takes the failure branch; e.g. "0" gives
        // 0, "abc" gives -1.
        val status =
            if (rawStatus == null) {
                -1
            } else {
                rawStatus.toString().toIntOrNull() ?: -1
            }
        if (status == 0) {
            val message =
                if (this@RequestFollowUserSuccess.isFollowAction) {
                    ""
                } else {
                    ""
                }
            PageContextHelper.context(this@RequestFollowUserSuccess.page).showToast(message)
            val anchorInfo = this@RequestFollowUserSuccess.page.anchorInfo
            // The popup opens only for a follow, not an unfollow, of an anchor whose
            // isIncentTrafficAnnouncer() returns 1, and only when pageData.isOhOs() is false.
            if (anchorInfo?.isIncentTrafficAnnouncer() == 1 &&
                this@RequestFollowUserSuccess.isFollowAction &&
                !this@RequestFollowUserSuccess.page.pageData.isOhOs()
            ) {
                val params = mutableMapOf<String, Any>()
                params["announcerId"] = this@RequestFollowUserSuccess.page.announcerId
                params["hideBtn"] = 1
                PageNavigator.openPopup(
                    PageContextHelper.navigator(this@RequestFollowUserSuccess.page),
                    "popupFollowAnchor",
                    true,
                    params,
                )
            }
            this@RequestFollowUserSuccess.page.updateFollowState(this@RequestFollowUserSuccess.isFollowAction)
        } else {
            val message =
                if (this@RequestFollowUserSuccess.isFollowAction) {
                    ""
                } else {
                    ""
                }
            PageContextHelper.context(this@RequestFollowUserSuccess.page).showToast(message)
        }
    }
}
