package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable

// 标签导航组件数据类
class LabelNavBarViewAttr : ComposeAttr() {
    var isShowName by observable(false)         // 设置标签名称是否可见
    var labelName by observable("")             // 传入的标签名称
    var selected by observable(0)               // 选中状态
    var isShowAllLabel by observable(true)      // 是否显示全部标签
    var isShowPlayButton by observable(true)    // 是否显示播放控件
    var navIsShowName by observable(false)      // the label home page: the label's name shown in the bar
    var isFollow by observable(false)           // whether the user follows the label
    var followCount by observable("")           // the label's follower count, formatted
}
