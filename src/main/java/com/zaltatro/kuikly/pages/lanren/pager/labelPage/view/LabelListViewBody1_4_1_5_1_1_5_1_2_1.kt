/*
 * Click handler for the follow button. Without a logged-in user it stores the item in
 * ctx.labelList, sets ctx.isFollow and navigates to login; otherwise it marks this row selected
 * and, unless ctx.isLoading is set, raises that flag, calls ctx.addFollow and may flip status
 * locally.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.base.router
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.base.event.ClickParams
import network.NetworkMonitor

//关注按钮
internal class LabelListViewBody1_4_1_5_1_1_5_1_2_1(
    private val item: LabelItem?,
    private val ctx: LabelListView,
    private val index: Int
) : Function1<ClickParams, Unit> {

    override fun invoke(it: ClickParams) {

        // 检查登录状态
        val userManager = UserManager.getInstance()
        if (userManager == null || !userManager.isLogin()) {
            LogUtils.log("LabelHomePage", "用户未登录，跳转登录页面")

            item?.apply {
                ctx.labelList = item

            }

            ctx.isFollow = true

            // 跳转登录页面
            ctx.router().navigate(PT.OUTSIDE_JUMP_LOGIN)

            return
        }


        val labelItem = item

        val status = labelItem?.status ?: 0

        ctx.selectIndex =   index;

        // Taps while isLoading is set are ignored; nothing here clears it.
        if(!ctx.isLoading){

            ctx.isLoading = true

            labelItem?.apply {

                // addFollow receives the status read before the toggle below.
                ctx.addFollow(
                    id,
                    item,
                    status
                )

                // 本地切换关注状态
                if (NetworkMonitor.isAvailable()){

                    // Flips only with network: 1 becomes 0, any other value becomes 1.
                    this.status = if(this.status != 1) {  1 } else {  0 }
                }



            }


        }




    }
}
