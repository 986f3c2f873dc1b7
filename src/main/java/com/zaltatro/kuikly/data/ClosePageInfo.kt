/*
 * Describes a page to close and turns it into a JSON object or string with snake_case keys; toJson
 * serializes the object built by toJsonObject, while toString gives a quoted, readable summary
 * rather than JSON.
 */
package com.zaltatro.kuikly.data

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

class ClosePageInfo(
    val pageName: String,
    val router: String = "",
    val pageType: String = "standalone",
    val animated: Boolean = true,
    val params: String = "",
) {
    companion object {
        @JvmStatic
        fun create(info: KuiklyRouterInfo?): ClosePageInfo {
            // Missing router info or fields become empty strings, so pageType is "" here, not the
            // constructor default "standalone"; animated stays true and params stays empty.
            return ClosePageInfo(
                pageName = info?.pageName ?: "",
                router = info?.router ?: "",
                pageType = info?.pageType ?: ""
            )
        }
    }

    fun toJsonObject(): JSONObject {
        return JSONObject().apply {
            put("page_name", pageName)
            put("page_type", pageType)
            put("router", router)
            put("animated", animated)
            put("params", params)
        }
    }

    override fun toString(): String {
        return "{" +
                "'router': '${router}" +
                ", pageName': '${pageName}" +
                ", pageType': '${pageType}" +
                ", params': '${params}" +
                "}"
    }

    fun toJson(): String {
        return toJsonObject().toString()
    }
}
