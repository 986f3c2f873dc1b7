package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel

import com.zaltatro.kuikly.pages.lanren.base.PageRepository
import com.zaltatro.kuikly.pages.lanren.network.RequestTarget
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnchorInfoModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.HonorListResult

/**
 * The user home page's data: the user's details and the pages of their honor titles, requested
 * from the server through the page's repository.
 */
class UserHomePageViewModel(private val repository: PageRepository) {

    /** The user whose details were loaded last; 0 before the first load. */
    var userId: Long = 0L
        private set

    /** Starts with no user loaded. */
    fun initialize() {
        userId = 0L
    }

    /** The user's details; null when the reply holds none. A failed request throws. */
    suspend fun requestUserInfo(userId: Long): AnchorInfoModel? {
        val target = RequestTarget().apply {
            url = USER_INFO_URL
            params["userId"] = userId
        }
        val info = AnchorInfoModel.decode(repository.request(target))
        if (info != null) {
            this.userId = userId
        }
        return info
    }

    /** The page of the user's honor titles after [refer] (empty for the first page). A failed request throws. */
    suspend fun loadHonors(userId: Long, refer: String): HonorListResult? {
        val target = RequestTarget().apply {
            url = HONOR_LIST_URL
            params["userId"] = userId
            params["refer"] = refer
        }
        return HonorListResult.decode(repository.request(target))
    }

    companion object {
        const val USER_INFO_URL = "/user/home/info"
        const val HONOR_LIST_URL = "/user/home/honors"
    }
}
