/*
 * Maps a fetched LabelListResult onto the view's state. A null result gives NETWORK_ERROR and an
 * empty item list gives IS_NO_DATA. Otherwise tabList is diff-updated with the items and the state
 * becomes LOAD_SUCCESS.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelListResult

internal class LabelListView_initData_1_1(private val view: LabelListView): (LabelListResult?) -> Unit {
    override fun invoke(it: LabelListResult?) {
        if (it != null){
            if (it.items.isNotEmpty()){
                view.tabList.diffUpdate(it.items)
                view.loadState = PageStateType.LOAD_SUCCESS
            }else{
                view.loadState = PageStateType.IS_NO_DATA
            }
        }else{
            view.loadState = PageStateType.NETWORK_ERROR
        }
    }
}
