package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.DivAttr
import theme.ThemeColors

// 自定义容器样式
internal val ContainerStyle: DivAttr.() -> Unit = {
  flex(1f)
  // 轻微边距
  padding(12f)
  margin(left = 12f, right = 12f)
  // 使用到 ThemeColors 里面的内容
  backgroundColor(ThemeColors.cardBackground())
  borderRadius(10f)
}
