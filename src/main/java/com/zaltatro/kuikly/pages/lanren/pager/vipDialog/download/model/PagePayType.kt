/*
 * Holds the pay methods offered for one page type. It converts to and from a JSON object whose
 * "payTypes" array is decoded and encoded through PayType's converter wrapped in
 * ListJsonConverter.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import converter.JsonCodec
import converter.JsonConverter
import converter.ListJsonConverter

data class PagePayType(
    var pageType: String = "",
    var payTypesList: List<PayType> = listOf()
) {
    companion object : JsonConverter<PagePayType> {
        override fun fromJson(json: String): PagePayType {
            val o = JSONObject(json)
            val pagetype = o.optString("pageType", "")
            val temArray = o.optJSONArray("payTypes")
            // A missing or non-array "payTypes" key, or a null decode result, gives an empty list
            // instead of failing.
            val payTypesList = if (temArray == null) emptyList() else  JsonCodec.decode(ListJsonConverter(PayType), temArray.toString()) ?: emptyList()

            return PagePayType(pagetype, payTypesList)
        }

        override fun toJson(obj: PagePayType): String {
            val o = JSONObject()
            o.put("pageType", obj.pageType)
            // Uses the same list converter as fromJson, so each item is written under PayType's
            // keys.
            o.put("payTypes", JsonCodec.encode(ListJsonConverter(PayType), obj.payTypesList))
            return o.toString()
        }
    }
}
