package com.zaltatro.kuikly.pages.common

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** What a page was opened with through the router: its registered name and parameters. */
class RouterInfo(val pageName: String, val params: JSONObject)

/** A page that knows the router parameters it was opened with. */
interface RouterInfoPager {
    val routerInfo: RouterInfo?
}
