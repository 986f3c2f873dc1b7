package dalsanex.ixrovik.analytic.tme.model.tme.custom

/**
 * 搜索自定义事件：调用方按上报格式依次给出的字段（来源、关键词、搜索类型、search id、会话 id、页面 id、
 * trace id、请求耗时、状态等），原样随事件上报。
 */
class SearchReportInfo(vararg fields: Any?) {
    val fields: List<Any?> = fields.toList()
}
