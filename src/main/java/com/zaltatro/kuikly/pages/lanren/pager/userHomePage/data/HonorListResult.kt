/*
 * Decodes one page of an announcer's honor titles, together with the paging refer and the hasMore
 * flag.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** One page of honor titles, the refer of the next page and whether more follow. */
data class HonorListResult(
    val honors: List<HonorTitle> = emptyList(),
    val refer: String = "",
    val hasMore: Boolean = false,
) {
    companion object {
        fun decode(json: JSONObject): HonorListResult {
            // Titles are read from honors, or from list when honors is absent. When neither is
            // present the page is empty, and entries that are not objects are skipped.
            val array = json.optJSONArray("honors") ?: json.optJSONArray("list")
            val honors = ArrayList<HonorTitle>()
            for (i in 0 until (array?.length() ?: 0)) {
                array?.optJSONObject(i)?.let { honors.add(HonorTitle.decode(it)) }
            }
            return HonorListResult(honors, json.optString("refer"), json.optBoolean("hasMore"))
        }
    }
}
