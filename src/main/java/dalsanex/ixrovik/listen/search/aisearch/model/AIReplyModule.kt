package dalsanex.ixrovik.listen.search.aisearch.model

import dalsanex.ixrovik.listen.book.data.SearchResourceItemNew

/**
 * AI 回答里的一个模块；一条回答按到达顺序由这些模块组成
 */
sealed class AIReplyModule {

    /** 思考状态：isThinking 为 true 时仍在思考，message 是状态文案 */
    data class StatusModule(var isThinking: Boolean, var message: String?) : AIReplyModule()

    /** 思考过程文本，流式追加 */
    data class ThinkingModule(var message: String) : AIReplyModule()

    /** 回答正文，流式追加 */
    data class AnswerModule(var message: String) : AIReplyModule()

    /** 回答里推荐的专辑；hideDividerLine 为 true 时不画底部分割线 */
    data class AlbumModule(val album: SearchResourceItemNew, var hideDividerLine: Boolean = false) : AIReplyModule()

    /** 回答末尾的反馈；state 0 未反馈，1 有用，2 没用 */
    data class FeedbackModule(var state: Int = 0) : AIReplyModule()
}
