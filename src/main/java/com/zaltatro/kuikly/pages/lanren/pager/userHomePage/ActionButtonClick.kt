/*
 * Handles a tap on an action button by matching its label against four fixed strings, and every
 * matched branch hides the dialog after its own action. An unmatched label does nothing and leaves
 * the dialog open, so labels passed in must equal these strings exactly.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.base.bridgeContext
import com.zaltatro.kuikly.pages.lanren.base.pageContext
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.tencent.kuikly.core.base.event.ClickParams

internal class ActionButtonClick(private val text: String, private val ctx: UserHomePage) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
              when (text) {
                      "取消" -> {
                              ctx.setDialogVisible(false)
                          }
                      "取消关注" -> {
                              ctx.setFollowed(false)
                              ctx.setDialogVisible(false)
                          }
                      "举报" -> {
                              // Reporting requires isLogin() to be exactly true, so a null
                              // UserManager instance counts as logged out and routes to the login
                              // page instead.
                              if (UserManager.getInstance()?.isLogin() == true) {
                                      ctx.pageContext.navigateWithId(PT.REPORT, ctx.anchorId)
                                  } else {
                                      ctx.pageContext.navigate(PT.OUTSIDE_JUMP_LOGIN)
                                  }
                              ctx.setDialogVisible(false)
                          }
                      "分享" -> {
                              // When anchorInfo is null, nickname, cover and userState go into the
                              // share map as null.
                              ctx.bridgeContext.shareUserInfo(
                                      mapOf(
                                              "userId" to ctx.anchorId,
                                              "userName" to ctx.anchorInfo?.nickname,
                                              "cover" to ctx.anchorInfo?.cover,
                                              "userState" to ctx.anchorInfo?.userState
                                      )
                                  )
                              ctx.setDialogVisible(false)
                          }
                  }
    }
}
