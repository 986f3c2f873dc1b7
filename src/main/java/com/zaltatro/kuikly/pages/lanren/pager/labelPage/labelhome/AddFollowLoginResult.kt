/*
 * Callback taking a success flag: true passes AddFollowSuccessAction to the page's ensurePagerId
 * with 1000, while false clears loading and shows a toast.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.common.ensurePagerId
import com.zaltatro.kuikly.pages.lanren.base.pageContext

internal class AddFollowLoginResult(private val page: LabelHomePage) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            page.ensurePagerId(1000, AddFollowSuccessAction(page))
        } else {
            page.callSetLoading(false)
            page.pageContext.showToast("")
        }
    }
}
