/*
 * Models one parsed event of the AI answer stream. Gson fills typeName and data, and type maps the
 * raw name to its enum entry again on every access.
 */
package dalsanex.ixrovik.listen.search.aisearch.model

import com.google.gson.annotations.SerializedName

/**
 * AI 问书回答流（SSE）里的一条事件：每个 data 是 `{"type": .., "data": ..}` 的 JSON，
 * type 取 [SearchAISSEDataType.serializedName]，data 按类型为文本、专辑对象或问题列表。
 */
class SearchAISSEDataModel(
    @SerializedName("type") private val typeName: String,
    @SerializedName("data") val data: Any?,
) {
    val type: SearchAISSEDataType
        get() = SearchAISSEDataType.entries.first { it.serializedName == typeName }

    override fun toString(): String = "SearchAISSEDataModel($typeName, $data)"
}

enum class SearchAISSEDataType(val serializedName: String) {
    INIT("init"),
    STATUS("status"),
    THINKING("thinking"),
    ANSWER("answer"),
    BOOK_ALBUM("book_album"),
    ANSWER_COMPLETED("answer_completed"),
    FOLLOW_QUERY("follow_query"),
    END("end"),
    WARN("warn"),
    NETWORK_ERROR("network_error"),
    BLOCK("block"),
}
