/*
 * Sealed, so a when over the row kinds can be exhaustive. Each row gets its own trackData map when
 * it is constructed.
 */
package dalsanex.ixrovik.listen.search.aisearch.model

/**
 * 一行 AI 问书对话：用户的问题、AI 的回答（由 [AIReplyModule] 组成）、猜你想问、错误、免责声明与占位行。
 * 行按对象本身区分（不按内容相等），[trackData] 是该行的上报参数。
 */
sealed class AIChatItem {

    /**
     * Starts empty; the guess and error view holders read lr_search_id from it.
     */
    val trackData: MutableMap<String, Any> = mutableMapOf()

    class UserQuestionItem(val question: String) : AIChatItem()

    class AIReplyItem(val modules: MutableList<AIReplyModule> = mutableListOf()) : AIChatItem()

    class AIGuessQuestionItem(val question: String) : AIChatItem()

    /** [question] 是重试时再问的用户问题 */
    class ErrorItem(val errorMsg: String, val canRetry: Boolean, val question: String?) : AIChatItem()

    class FooterItem(val text: String) : AIChatItem()

    /** 列表末尾的占位行 */
    class EmptyItem(val value: Unit) : AIChatItem()
}
