package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.dtPage
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ContainerAttr
import colors.parseColor

/**
 * 会员下载弹窗的根容器
 *
 * 职责：
 * - 作为会员弹窗的最外层容器
 * - 设置背景颜色和布局方向
 */
internal val VipDownloadBodyContainerAttr: ContainerAttr.() -> Unit = {
    backgroundColor(Color.parseColor("#99000000"))
    flexDirectionColumn()
    justifyContentFlexEnd()
    dtPage(VipDownloadBodyTestIdBlock)
}
