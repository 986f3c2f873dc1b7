package com.zaltatro.kuikly.pages.lanren.common

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.zaltatro.kuikly.pages.lanren.base.BasePage

/**
 * Opens the Kuikly page registered as [pageName] over this page, as a dialog when [isDialog]
 * ("pageType" dialog), with [params]. [onClose] runs once, when this page shows again after it.
 */
fun BasePage.openPopup(
    pageName: String,
    isDialog: Boolean,
    params: Map<String, Any?>,
    onClose: ((JSONObject?) -> Unit)? = null,
) {
    if (onClose != null) {
        lateinit var observer: (String, JSONObject) -> Unit
        observer = { event, data ->
            if (event == "pageDidAppear" || event == "viewDidAppear") {
                removePagerEventObserver(observer)
                onClose(data)
            }
        }
        addPagerEventObserver(observer)
    }
    val pageData = JSONObject(params)
    if (isDialog) pageData.put("pageType", "dialog")
    routerModule.openPage(pageName, pageData)
}
