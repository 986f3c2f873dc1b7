/*
 * Style that only adds a 20 unit bottom margin.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.DivAttr

internal val MarginBottomAttr: DivAttr.() -> Unit = {
  marginBottom(20f)
}
