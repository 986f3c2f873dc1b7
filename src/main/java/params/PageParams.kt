package params

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * What a VIP download dialog is opened with: the resource it is for (mediaId, mediaType), whether
 * the agreement must be ticked (showAgreementButton 1), the cover and the remaining download count.
 */
class PageParams(private val params: JSONObject) {
    fun mediaId(): Int = params.optInt("mediaId")

    fun mediaType(): Int = params.optInt("mediaType")

    fun showAgreementButton(): Boolean = params.optInt("showAgreementButton") == 1

    val cover: String get() = params.optString("cover")

    val count: Int get() = params.optInt("count")
}
