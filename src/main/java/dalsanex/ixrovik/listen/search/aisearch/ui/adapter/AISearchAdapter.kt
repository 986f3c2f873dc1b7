/*
 * Shows an AI search conversation as a RecyclerView list of AIChatItem entries, mapping each item
 * subtype to a numeric view type. That number picks both the row's view holder and its spacing in
 * the shared ItemDecoration. Every change to the list is handed to an AISearchDataMapper built
 * over this adapter's own list: adding questions, applying reply data, status, hiding modules and
 * clearing. Search id and keyword live here and are forwarded to the mapper. Guess-click and retry
 * callbacks are stored and given to holders when they are created, and partial rebinds carry a
 * Bundle payload that only reply holders use.
 */
package dalsanex.ixrovik.listen.search.aisearch.ui.adapter

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.listen.search.aisearch.model.AIChatItem
import dalsanex.ixrovik.listen.search.aisearch.model.AISearchDataMapper
import dalsanex.ixrovik.listen.search.aisearch.model.SearchAISSEDataModel
import dalsanex.ixrovik.listen.search.aisearch.ui.viewholder.AIGuessViewHolder
import dalsanex.ixrovik.listen.search.aisearch.ui.viewholder.AIReplyViewHolder
import dalsanex.ixrovik.listen.search.aisearch.ui.viewholder.EmptyViewHolder
import dalsanex.ixrovik.listen.search.aisearch.ui.viewholder.ErrorViewHolder
import dalsanex.ixrovik.listen.search.aisearch.ui.viewholder.FooterViewHolder
import dalsanex.ixrovik.listen.search.aisearch.ui.viewholder.UserQuestionViewHolder

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import display.DpUtil

class AISearchAdapter : BaseSimpleRecyclerAdapter<AIChatItem>(false) {

    companion object {
        /**
         * Spacing is chosen by view type: types 0, 1, 3 and 4 get 16dp above, the guess row (2)
         * gets 6dp, and type 5 gets nothing. The last item also gets 60dp below, so a footer at
         * the end ends up with 16dp on top and 60dp at the bottom.
         */
        fun getItemDecoration(): RecyclerView.ItemDecoration {
            return object : RecyclerView.ItemDecoration() {
                private val itemSpacing = DpUtil.dpToPx(16)
                private val smallSpacing = DpUtil.dpToPx(6)
                private val bottomSpacing = DpUtil.dpToPx(60)

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val position = parent.getChildAdapterPosition(view)
                    if (position == RecyclerView.NO_POSITION) return

                    // The decoration needs this adapter's getItemViewType, so it does nothing when
                    // attached to any other adapter.
                    val adapter = parent.adapter as? AISearchAdapter ?: return
                    // Positions outside the layout's current item count are skipped, which can
                    // happen while items are being changed.
                    if (position !in 0 until state.itemCount) return

                    // The Rect is reused between calls, so old offsets are cleared first; view
                    // type 5 keeps this empty rect.
                    outRect.setEmpty()

                    when (adapter.getItemViewType(position)) {
                        // 用户问题 - 标准间距
                        0 -> {
                            outRect.set(0, itemSpacing, 0, 0)
                        }
                        // AI 回复 - 标准间距
                        1 -> {
                            outRect.set(0, itemSpacing, 0, 0)
                        }
                        // 错误 - 标准间距
                        3 -> {
                            outRect.set(0, itemSpacing, 0, 0)
                        }
                        // 猜你想问 - 较小间距
                        2 -> {
                            outRect.set(0, smallSpacing, 0, 0)
                        }
                        4 -> {
                            outRect.set(0, itemSpacing, 0, 0)
                        }
                    }

                    // 最后一项增加底部留白
                    if (position == state.itemCount - 1) {
                        outRect.bottom = bottomSpacing
                    }
                }
            }
        }
    }


    /**
     * Can be read from outside but changes only through setSearchInfo or reset.
     */
    var searchId: String = ""
        private set
    private var keyword: String = ""
    private var guessClickListener: ((String) -> Unit)? = null
    private var retryListener: ((String) -> Unit)? = null
    /**
     * Receives this adapter's backing list and the adapter itself; the data-changing methods below
     * only forward to it.
     */
    private val dataMapper = AISearchDataMapper(getData(), this)

    /**
     * These numbers must stay in step with onCreateContentViewHolder and the spacing in
     * getItemDecoration. Any other AIChatItem subtype maps to 5 and gets an EmptyViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getData()[position]) {
            is AIChatItem.UserQuestionItem -> 0
            is AIChatItem.AIReplyItem -> 1
            is AIChatItem.AIGuessQuestionItem -> 2
            is AIChatItem.ErrorItem -> 3
            is AIChatItem.FooterItem -> 4
            else -> 5
        }
    }

    /**
     * Empties the conversation and both ids, but the stored guess-click and retry listeners are
     * kept.
     */
    fun reset() {
        searchId = ""
        keyword = ""
        dataMapper.clearData()
    }


    fun setSearchInfo(searchId: String, keyword: String) {
        this.searchId = searchId
        this.keyword = keyword
        dataMapper.setSearchInfo(searchId, keyword)
    }

    /**
     * Guess and error rows use hard casts, so they require the matching item type, and both call
     * onBindFinished after their data is set. The other rows pass null to their holder when the
     * cast does not match.
     */
    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        when (holder) {
            is UserQuestionViewHolder -> {
                holder.bindQuestion(getData()[position] as? AIChatItem.UserQuestionItem)
            }

            is AIReplyViewHolder -> {
                holder.bindReply(getData()[position] as? AIChatItem.AIReplyItem, position)
            }

            is AIGuessViewHolder -> {
                holder.bindGuess(
                    getData()[position] as AIChatItem.AIGuessQuestionItem
                )
                holder.onBindFinished()
            }

            is FooterViewHolder -> {
                holder.bindFooter(getData()[position] as? AIChatItem.FooterItem)
            }

            is ErrorViewHolder -> {
                holder.bindError(getData()[position] as AIChatItem.ErrorItem)
                holder.onBindFinished()
            }
        }
    }


    /**
     * An empty payload list means a full bind through the base class. Otherwise only the first
     * payload is used: it must be a Bundle, and only reply holders apply it to their module
     * adapter. Bind reporting to EventCollector runs on both paths.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val payload = payloads[0] as Bundle
            when (holder) {
                is AIReplyViewHolder -> holder.moduleAdapter.applyPayload(payload)
            }
        }
        EventCollector.getInstance().onRecyclerBindViewHolder(
            holder,
            position,
            payloads,
            getItemId(position)
        )
    }

    override fun onCreateContentViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        return when (viewType) {
            0 -> UserQuestionViewHolder.create(parent)
            1 -> AIReplyViewHolder.create(parent)
            // The guess holder takes the searchId and guessClickListener current at creation.
            // Later changes reach only holders created afterwards, so set the listener before
            // these rows first appear.
            2 -> AIGuessViewHolder.create(parent, searchId)
                .also { holder ->
                    holder.setOnQuestionClickListener(guessClickListener)
                }

            // The retry listener is likewise captured when the holder is created.
            3 -> ErrorViewHolder.create(parent).also { holder ->
                    holder.setOnRetryListener(retryListener)
                }

            4 -> FooterViewHolder.create(parent)
            else -> EmptyViewHolder.create(parent)
        }
    }

    fun addUserQuestion(question: String) {
        dataMapper.addUserQuestion(question)
    }

    fun applyDataModel(dataView: SearchAISSEDataModel) {
        dataMapper.mapToAIChatItems(dataView)
    }

    fun hideModules() {
        dataMapper.hideModules()
    }

    /**
     * Wraps the caller's callback so the mapper hides its modules before the clicked guess text is
     * passed on.
     */
    fun setGuessClickListener(event: (String) -> Unit) {
        guessClickListener = { content ->
            hideModules()
            event(content)
        }
    }

    fun setRetryListener(event: (content: String) -> Unit) {
        retryListener = event
    }

    fun setStatusModule(isThinking: Boolean,message:String) {
        dataMapper.setStatusModule(isThinking,message)
    }

}
