/*
 * Turns a stream of server-sent AI search events into edits on a shared, mutable list of chat
 * items, and tells the adapter which rows changed. mapToAIChatItems is the entry point: it
 * switches on the event type, changes currentItems through the private helpers, and returns a copy
 * of the list. Most helpers find the newest AIReplyItem with indexOfLast and add or update its
 * modules, often sending a Bundle payload so the adapter can do a partial rebind. The notify calls
 * pass raw indices, so they assume the adapter shows this same list in the same order.
 * setSearchInfo should run before INIT so new items carry the current id and keyword.
 */
package dalsanex.ixrovik.listen.search.aisearch.model

import android.os.Bundle

import dalsanex.ixrovik.listen.book.data.SearchResourceItemNew
import dalsanex.ixrovik.listen.search.aisearch.ui.adapter.AISearchAdapter

import json.JsonParser

/**
 * Both the list and the adapter are owned by the caller; every change made here is visible to
 * whoever else holds the list.
 */
class AISearchDataMapper(
    private val currentItems: MutableList<AIChatItem>,
    private val aiSearchAdapter: AISearchAdapter,
) {

    /**
     * Copied into the trackData of items created afterwards; items built earlier keep whatever
     * value was current when they were made.
     */
    private var lastSearchId = ""

    private var lastSearchKeyword = ""

    fun addUserQuestion(question: String) {
        currentItems.add(AIChatItem.UserQuestionItem(question))
        aiSearchAdapter.notifyDataSetChanged()
    }

    /**
     * Resets the tracking fields too, so items created before the next setSearchInfo carry empty
     * tracking values.
     */
    fun clearData() {
        lastSearchId = ""
        lastSearchKeyword = ""
        currentItems.clear()
        aiSearchAdapter.notifyDataSetChanged()
    }

    fun hideModules() {
        hideFooterDisclaimer()
        hideFeedbackModule()
        hideAIGuessModule()
    }

    /**
     * The returned list is a new list holding the same item objects, so later mutations of
     * currentItems do not change it, but changes to the items themselves do.
     */
    fun mapToAIChatItems(dataModel: SearchAISSEDataModel): List<AIChatItem> {
        val items = mutableListOf<AIChatItem>()
        when (dataModel.type) {
            // Example: after addUserQuestion the list is [Q]; the trim stops at Q, EmptyItem is
            // appended to give [Q, Empty], and the reply is inserted before it, giving [Q, Reply,
            // Empty].
            SearchAISSEDataType.INIT -> {
                removeModuleUntilFooterModule()
                addEmptyModule()
                addAIReplyModule()
            }

            SearchAISSEDataType.STATUS -> {
                setStatusModule(true, dataModel.data.toString())
            }

            SearchAISSEDataType.THINKING -> {
                updateThinkingModule(dataModel.data.toString())
            }

            SearchAISSEDataType.ANSWER -> {
                updateAnswerModule(dataModel.data.toString())
            }

            // The payload is serialized and parsed again so that whatever shape it arrives in is
            // rebuilt as a SearchResourceItemNew.
            SearchAISSEDataType.BOOK_ALBUM -> {
                JsonParser().toJson(dataModel.data).let {
                    addAlbumModule(JsonParser().fromJson(it, SearchResourceItemNew::class.java))
                }
            }

            SearchAISSEDataType.ANSWER_COMPLETED -> {
                //隐藏横线
                hideLastAlbumLine()
                //添加反馈模块
                addFeedbackModule()
            }

            SearchAISSEDataType.FOLLOW_QUERY -> {
                // A payload that is not a List becomes null, and then nothing is added.
                addAIGuessModule(dataModel.data as? List<String>)
            }

            // The footer is appended at the very end of the list, after the trailing item left by
            // INIT.
            SearchAISSEDataType.END -> {
                setStatusModule(false, dataModel.data.toString())
                addFooterDisclaimer()
            }

            SearchAISSEDataType.WARN -> {
                addErrorModule(dataModel.data.toString())
            }

            SearchAISSEDataType.NETWORK_ERROR -> {
                setStatusModule(false, "已停止思考")
                addErrorModule(dataModel.data.toString(), canRetry = true)
            }

            // Everything between the last question and the last item is dropped before the error
            // is appended.
            SearchAISSEDataType.BLOCK -> {
                removeAIReplyModule()
                addErrorModule(dataModel.data.toString())
            }
        }
        items.addAll(currentItems)
        return items
    }

    fun setSearchInfo(searchId: String, keyword: String) {
        lastSearchId = searchId
        lastSearchKeyword = keyword
    }

    /**
     * The status module is kept at position 0 of the reply's modules and is replaced in place when
     * it exists. A thinking state rebinds the whole row, while a finished state sends only the
     * message as a payload.
     */
    fun setStatusModule(isThinking: Boolean, message: String) {
        val targetIndex = currentItems.indexOfLast { it is AIChatItem.AIReplyItem }
        currentItems.getOrNull(targetIndex)?.let { aiChatItem ->
            (aiChatItem as AIChatItem.AIReplyItem).also {
                val statusModuleIndex = it.modules.indexOfFirst { module -> module is AIReplyModule.StatusModule }
                if (statusModuleIndex != -1) {
                    it.modules[statusModuleIndex] = AIReplyModule.StatusModule(isThinking, message)
                } else {
                    it.modules.add(0, AIReplyModule.StatusModule(isThinking, message))
                }
                if (isThinking) {
                    aiSearchAdapter.notifyItemChanged(targetIndex)
                } else {
                    aiSearchAdapter.notifyItemChanged(targetIndex, Bundle().apply {
                        putString("update_status_done", message)
                    })
                }
            }
        }
    }

    /**
     * Each question goes in at lastIndex, just before the current last item, so the questions keep
     * their arrival order. Example: [Q, Reply, Empty] with a, b gives [Q, Reply, a, Empty], then
     * [Q, Reply, a, b, Empty]. The list must not be empty, because lastIndex would then be -1.
     */
    private fun addAIGuessModule(data: List<String>?) {
        data?.let {
            for (d in data) {
                val aiGuessQuestion = AIChatItem.AIGuessQuestionItem(d)
                aiGuessQuestion.trackData["lr_search_id"] = lastSearchId
                // Inserted before the last item
                currentItems.add(currentItems.lastIndex, aiGuessQuestion)
                // After the insert, the new item sits one place before the end.
                aiSearchAdapter.notifyItemInserted(currentItems.lastIndex - 1)
            }
        }
    }

    /**
     * Inserted before the current last item, so the list needs at least one item, normally the
     * EmptyItem added just before this call by INIT.
     */
    private fun addAIReplyModule() {
        AIChatItem.AIReplyItem().also {
            it.trackData["lr_search_id"] = lastSearchId
            it.trackData["lr_search_key"] = lastSearchKeyword
            it.trackData["lr_search_module_type"] = 18
            it.trackData["lr_search_module_type_name"] = "aiSearch"
            currentItems.add(currentItems.lastIndex, it)
            aiSearchAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Null items are ignored. Albums are appended to the newest reply's modules in arrival order.
     */
    private fun addAlbumModule(bookAlbumItem: SearchResourceItemNew?) {
        if (bookAlbumItem == null) return
        val targetIndex = currentItems.indexOfLast { it is AIChatItem.AIReplyItem }
        currentItems.getOrNull(targetIndex)?.let {
            (it as AIChatItem.AIReplyItem).modules.add(AIReplyModule.AlbumModule(bookAlbumItem))
            aiSearchAdapter.notifyItemChanged(targetIndex, Bundle().apply {
                putSerializable("update_album", bookAlbumItem)
            })
        }
    }

    private fun addEmptyModule() {
        currentItems.add(AIChatItem.EmptyItem(Unit))
        aiSearchAdapter.notifyItemInserted(currentItems.lastIndex)
    }

    /**
     * Stores the newest question's text so a retry can send it again; it is null when the list
     * holds no question. The error is appended at the very end.
     */
    private fun addErrorModule(errorMsg: String, canRetry: Boolean = false) {
        val userQuestionItem =
            currentItems.findLast { it: AIChatItem -> it is AIChatItem.UserQuestionItem } as? AIChatItem.UserQuestionItem
        AIChatItem.ErrorItem(errorMsg, canRetry, userQuestionItem?.question).also {
            it.trackData["lr_search_id"] = lastSearchId
            currentItems.add(it)
            aiSearchAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Appended after any answer and album modules, so feedback shows last in the reply.
     */
    private fun addFeedbackModule() {
        val targetIndex = currentItems.indexOfLast { it is AIChatItem.AIReplyItem }
        currentItems.getOrNull(targetIndex)?.let {
            (it as AIChatItem.AIReplyItem).modules.add(AIReplyModule.FeedbackModule())
            aiSearchAdapter.notifyItemChanged(targetIndex)
        }
    }

    private fun addFooterDisclaimer() {
        AIChatItem.FooterItem("- 本内容由AI生成，仅供参考 -").also {
            currentItems.add(it)
            aiSearchAdapter.notifyDataSetChanged()
        }
    }

    private fun hideAIGuessModule() {
        // Remove from the highest index down so the remaining indices stay valid
        currentItems.asSequence()
            .withIndex()
            .filter { it.value is AIChatItem.AIGuessQuestionItem }
            .map { it.index }
            .toList()
            .reversed()
            .forEach { index ->
                currentItems.removeAt(index)
                // Each index is the item's position at the moment it is removed, which the
                // descending order keeps correct.
                aiSearchAdapter.notifyItemRemoved(index)
            }
    }

    private fun hideFeedbackModule() {
        val targetIndex = currentItems.indexOfLast { it is AIChatItem.AIReplyItem }
        // With no reply in the list there is nothing to hide.
        if (targetIndex < 0) return
        (currentItems[targetIndex] as AIChatItem.AIReplyItem).modules.removeAll { it is AIReplyModule.FeedbackModule }
        aiSearchAdapter.notifyItemChanged(targetIndex, Bundle().apply {
            putBoolean("hide_feedback_module", true)
        })
    }

    private fun hideFooterDisclaimer() {
        currentItems.findLast { it is AIChatItem.FooterItem }
            ?.let {
                currentItems.lastIndexOf(it)
            }
            ?.let { index ->
                if (index >= 0) {
                    currentItems.removeAt(index)
                    aiSearchAdapter.notifyItemRemoved(index)
                }
            }
    }

    /**
     * The divider is hidden only when the reply ends with albums. Example: modules [Status,
     * Answer, Album] give 2 > 1, so it is hidden. With neither an album nor an answer, -1 > -1
     * fails, so nothing changes.
     */
    private fun hideLastAlbumLine() {
        val targetIndex = currentItems.indexOfLast { it is AIChatItem.AIReplyItem }
        currentItems.getOrNull(targetIndex)?.let { it ->
            (it as AIChatItem.AIReplyItem).let { aiReplyItem ->
                val albumModuleIndex = aiReplyItem.modules.indexOfLast { reply -> reply is AIReplyModule.AlbumModule }
                val answerModuleIndex = aiReplyItem.modules.indexOfLast { reply -> reply is AIReplyModule.AnswerModule }
                if (albumModuleIndex > answerModuleIndex) {
                    (aiReplyItem.modules[albumModuleIndex] as AIReplyModule.AlbumModule).hideDividerLine =
                        true
                    aiSearchAdapter.notifyItemChanged(targetIndex, Bundle().apply {
                        putBoolean("hide_album_divider_line", true)
                    })
                }
            }
        }
    }

    /**
     * Expects at least one item after the question. Example: [Q, Reply, Empty] gives targetIndex 0
     * and removedCount 2 - 1 = 1, and subList(1, 2) clears Reply, leaving [Q, Empty].
     */
    private fun removeAIReplyModule() {
        val targetIndex = currentItems.indexOfLast { it is AIChatItem.UserQuestionItem }
        if (targetIndex >= 0) {
            // Keeps the last item
            val removedCount = currentItems.lastIndex - (targetIndex + 1)
            currentItems.subList(targetIndex + 1, currentItems.lastIndex).clear()
            aiSearchAdapter.notifyItemRangeRemoved(targetIndex + 1, removedCount)
        }
    }

    private fun removeErrorModule() {
        val targetIndex = currentItems.indexOfLast { it is AIChatItem.ErrorItem }
        if (targetIndex >= 0) {
            currentItems.removeAt(targetIndex)
            aiSearchAdapter.notifyItemRemoved(targetIndex)
        }
    }

    private fun removeModuleUntilFooterModule() {
        // Walks back from the end, removing items until a footer or user question is reached
        currentItems.reversed().forEach {
            if (it is AIChatItem.FooterItem || it is AIChatItem.UserQuestionItem) {
                return
            } else {
                currentItems.remove(it)
            }
        }
    }

    /**
     * Chunks are appended only while the reply's last module is an answer; after an album a new
     * answer module is started. A blank chunk never starts a module but can be appended to an
     * existing one. last() needs at least one module to be present already.
     */
    private fun updateAnswerModule(answer: String?) {
        if (answer.isNullOrEmpty()) return
        val targetIndex = currentItems.indexOfLast { it is AIChatItem.AIReplyItem }
        currentItems.getOrNull(targetIndex)?.also {
            if (it is AIChatItem.AIReplyItem) {
                if (it.modules.last() is AIReplyModule.AnswerModule) {
                    val answerModule = it.modules.last() as AIReplyModule.AnswerModule
                    answerModule.message += answer
                    aiSearchAdapter.notifyItemChanged(
                        targetIndex,
                        Bundle().apply {
                            putString("update_answer", answerModule.message)
                        })
                } else {
                    if (answer.isBlank()) return
                    // The stored first chunk is trimmed, while the payload carries the untrimmed
                    // text.
                    it.modules.add(AIReplyModule.AnswerModule(answer.trim()))
                    aiSearchAdapter.notifyItemChanged(
                        targetIndex,
                        Bundle().apply {
                            putString("update_answer", answer)
                        })
                }
            }
        }
    }

    private fun updateThinkingModule(data: String?) {
        if (data.isNullOrEmpty()) return
        val targetIndex = currentItems.indexOfLast { it is AIChatItem.AIReplyItem }
        currentItems.getOrNull(targetIndex)?.also {
            if (it is AIChatItem.AIReplyItem) {
                // indexOfFirst keeps a single thinking module per reply, wherever it sits, so
                // every thinking chunk lands in it.
                val thinkingModuleIndex = it.modules.indexOfFirst { reply -> reply is AIReplyModule.ThinkingModule }
                if (thinkingModuleIndex >= 0) {
                    (it.modules[thinkingModuleIndex] as AIReplyModule.ThinkingModule).also { module ->
                        module.message += data
                        aiSearchAdapter.notifyItemChanged(
                            targetIndex,
                            Bundle().apply {
                                putString("update_thinking", module.message)
                            })
                    }
                } else {
                    it.modules.add(AIReplyModule.ThinkingModule(data.trim()))
                    aiSearchAdapter.notifyItemChanged(
                        targetIndex,
                        Bundle().apply {
                            putString("update_thinking", data)
                        })
                }
            }
        }
    }
}
