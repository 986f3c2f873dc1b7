package com.zaltatro.kuikly.pages.common

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** How a page was opened: the registered page name and the parameters it was opened with. */
class RouterInfo(val pageName: String, val params: JSONObject)

/** A page that knows how it was opened (the app's pages: BasePage). */
interface RouterInfoPager {
    val routerInfo: RouterInfo?
}
