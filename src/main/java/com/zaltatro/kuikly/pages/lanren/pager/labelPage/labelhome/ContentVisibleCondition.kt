/*
 * True only when label detail is non-null and the load state is neither LOAD_FAILED nor
 * NETWORK_ERROR, so loaded detail stays hidden after a failed load.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

/**
 * 主內容顯示條件
 */
internal class ContentVisibleCondition(private val page: LabelHomePage) : () -> Boolean {
    override fun invoke(): Boolean {
        return page.readLabelDetail() != null && page.readLoadState() != PageStateType.LOAD_FAILED && page.readLoadState() != PageStateType.NETWORK_ERROR
    }
}
