/*
 * Loads a user's home page data as a suspend extension on UserHomePage. It fetches anchor info,
 * then honors, then derives flags from the signed-in user, and pushes each result into the page
 * setters before switching to the idle state. Any exception outside the honor step puts the page
 * into the network-error state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.zaltatro.kuikly.pages.lanren.view.status.PageState

internal suspend fun UserHomePage.loadUserData(isShowLoading: Boolean, userId: Long) {
    try {
        if (isShowLoading) {
            setPageState(PageState.LOADING)
        }
        val userData =
            viewModel?.fetchAnchorInfo(userId) ?: return
        applyAnchorInfo(userData)

        // 获取用户荣誉信息（不影响其他数据展示）
        try {
            val honorResponse = viewModel?.fetchHonorList(userId)
            if (honorResponse != null) {
                setHonors(honorResponse.honors)
                setRefer(honorResponse.refer)
            }
        } catch (honorError: Exception) {
            LogUtils.error("UserHomePage", "requestHonorList error:$honorError")
        }

        val user = UserManager.getInstance()?.syncGetUserInfo()
        setSelfPage(user != null && userId == user.userId)

        setShowRenewHint(showActionSheet && user != null && user.vipExpireTime != 0.0)

        setVipState(UserManager.getInstance()?.isVip() == true)

        setBooksCount(
            if (userData.anchorBooksCount > 0L) {
                1
            } else {
                0
            },
        )

        setPageState(PageState.IDLE)
        LogUtils.info("UserHomePage", "requestUserData succeed:$anchorInfo")
    } catch (e: Exception) {
        setPageState(PageState.NETWORK_ERROR)
        LogUtils.error("UserHomePage", "requestUserData error:$e")
    }
}
