/*
 * Holds the exclusive-book detail fields as a serializable data class, along with a raw JSON
 * string of the response's data.exclusive object. That JSON string is filled in separately by
 * setDataJson, not by the constructor.
 */
package dalsanex.ixrovik.listen.book.data

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

import java.io.Serializable

data class ExclusiveDetail(
    val bookNameImage: String? = null,
    val dynamicCover: String? = null,
    val freeChapterNum: Int = 0,
    val colorBase: String? = null,
    val colorModule: String? = null,
    val colorLight: String? = null,
    val tags: List<TagView>? = null,
    val hotComments: List<HotCommentView>? = null,
    val commentCount: Long = 0,
    val highlightVideos: List<HighlightVideoView>? = null,
    val privileges: PrivilegeView? = null,
    val cashier: CashierView? = null,
    val detailPoster: String? = null,
    var freeListenStatus: Int = 0,
    var freeListenExpireTime: Long = 0L
) : Serializable {

    // 不参与 equals / hashCode / toString
    var json: String? = null

    /** 解析 data.exclusive，并以字符串形式存入 json。 */
    fun setDataJson(s: String?) {
        // A null input, or a missing data or exclusive object, returns early and leaves any
        // earlier json value unchanged.
        if (s == null) return
        val data = JSONObject(s).optJSONObject("data") ?: return
        val ex = data.optJSONObject("exclusive") ?: return
        json = ex.toString()
    }

    companion object {
        private const val serialVersionUID: Long = -9001L
    }
}
