/*
 * Callback for a promotion request: it ignores the returned JSON, even null, and only clears the
 * list's promoting flag.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

internal class PromoteResultHandler(
    private val list: UserPageBookList
) : (JSONObject?) -> Unit {

    //region 处理方法
    override fun invoke(result: JSONObject?) {
        list.promoting = false
    }
    //endregion
}
