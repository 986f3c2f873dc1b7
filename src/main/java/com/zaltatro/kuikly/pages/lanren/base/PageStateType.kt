package com.zaltatro.kuikly.pages.lanren.base

import com.tencent.kuikly.core.directives.ConditionView
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.LabelListView_body_1_6

/** Where a page's data load stands; pages show a loading, empty, error or content branch from it. */
enum class PageStateType {
    UNLOAD,
    IS_LOADING,
    LOAD_SUCCESS,
    IS_NO_DATA,
    LOAD_FAILED,
    NETWORK_ERROR,
    ;

    companion object {
        /** The placeholder drawn for an empty [state]: the no-data view. */
        fun getEmptyConfig(state: PageStateType): (ConditionView) -> Unit = LabelListView_body_1_6
    }
}
