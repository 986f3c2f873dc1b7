/*
 * Builds a view holder for each AIChatItem kind entirely in code. Two helpers are shared: one
 * makes full-width text rows and one makes rounded bubble backgrounds. Each holder has a create
 * factory that takes the parent, plus a bind method for its item. The clickable rows also take a
 * listener setter, and the guess and error rows register exposure parameters after binding. The
 * reply row nests a RecyclerView whose AIReplyModuleAdapter renders the reply's modules.
 */
package dalsanex.ixrovik.listen.search.aisearch.ui.viewholder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.listen.search.aisearch.model.AIChatItem
import dalsanex.ixrovik.listen.search.aisearch.ui.adapter.AIReplyModuleAdapter

import display.DpUtil
import exposure.ExposureReporter

// The rows of the AI search list (AISearchAdapter). They have no layout of their own: each is
// one plain view made here.

private fun rowText(parent: ViewGroup, sizeSp: Float, color: Int): TextView =
    TextView(parent.context).apply {
        // RecyclerView.LayoutParams extends MarginLayoutParams, which is why the create functions
        // can cast it to set a side margin.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textSize = sizeSp
        setTextColor(color)
    }

private fun bubble(color: Int) = GradientDrawable().apply {
    // 12dp corners, converted to pixels.
    cornerRadius = DpUtil.dpToPx(12).toFloat()
    setColor(color)
}

/** 用户的问题：一个气泡 */
class UserQuestionViewHolder(private val textView: TextView) : RecyclerView.ViewHolder(textView) {
    companion object {
        fun create(parent: ViewGroup): UserQuestionViewHolder {
            val row = rowText(parent, 15f, Color.WHITE).apply {
                (layoutParams as ViewGroup.MarginLayoutParams).leftMargin = DpUtil.dpToPx(48)
                val padding = DpUtil.dpToPx(10)
                setPadding(padding, padding, padding, padding)
                background = bubble(Color.parseColor("#FF5F3F"))
            }
            return UserQuestionViewHolder(row)
        }
    }

    fun bindQuestion(item: AIChatItem.UserQuestionItem?) {
        // A null item leaves the view untouched.
        if (item == null) return
        textView.text = item.question
    }
}

/** AI 的一条回答：其模块（状态、思考、正文、专辑、反馈）排成的列表 */
class AIReplyViewHolder(private val list: RecyclerView) : RecyclerView.ViewHolder(list) {
    val moduleAdapter = AIReplyModuleAdapter()

    init {
        list.layoutManager = LinearLayoutManager(list.context)
        list.addItemDecoration(AIReplyModuleAdapter.getItemDecoration())
        // With no item animator, module updates redraw in place without change animations.
        list.itemAnimator = null
        list.adapter = moduleAdapter
    }

    companion object {
        fun create(parent: ViewGroup): AIReplyViewHolder = AIReplyViewHolder(RecyclerView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // With WRAP_CONTENT height and nested scrolling off, the inner list takes its full
            // height and leaves scrolling to the outer chat list.
            isNestedScrollingEnabled = false
        })
    }

    /** 模块列表取回答的一份副本；之后的增量更新（payload）由 moduleAdapter 自己应用 */
    fun bindReply(item: AIChatItem.AIReplyItem?, position: Int) {
        if (item == null) return
        // extraParams and searchIndex are set before setDataList, so the module rows that bind
        // afterwards see the current row's values.
        moduleAdapter.extraParams = item.trackData
        // The caller's row position is used as the search index.
        moduleAdapter.searchIndex = position
        moduleAdapter.setDataList(item.modules)
    }
}

/** 猜你想问：点击即把这个问题发出去 */
class AIGuessViewHolder(private val textView: TextView, private val searchId: String) : RecyclerView.ViewHolder(textView) {
    private var listener: ((String) -> Unit)? = null
    private var item: AIChatItem.AIGuessQuestionItem? = null

    companion object {
        fun create(parent: ViewGroup, searchId: String): AIGuessViewHolder {
            val row = rowText(parent, 14f, Color.parseColor("#333333")).apply {
                (layoutParams as ViewGroup.MarginLayoutParams).rightMargin = DpUtil.dpToPx(48)
                val padding = DpUtil.dpToPx(8)
                setPadding(padding, padding, padding, padding)
                background = bubble(Color.parseColor("#F2F2F2"))
            }
            return AIGuessViewHolder(row, searchId)
        }
    }

    init {
        // The item and listener are read at click time, so rebinding the holder or setting a new
        // listener needs no new click handler.
        textView.setOnClickListener { item?.let { listener?.invoke(it.question) } }
    }

    fun setOnQuestionClickListener(listener: ((String) -> Unit)?) {
        this.listener = listener
    }

    fun bindGuess(item: AIChatItem.AIGuessQuestionItem) {
        this.item = item
        textView.text = item.question
    }

    /** 绑定完成后登记曝光：元素带上所属搜索的 id */
    fun onBindFinished() {
        // Prefers the row's own lr_search_id from trackData and falls back to the holder's
        // searchId when the row has none.
        val params = mapOf<String, Any>("lr_search_id" to (item?.trackData?.get("lr_search_id") ?: searchId))
        ExposureReporter.getElementReporter().bindElementParams(itemView, "ai_guess_question", params.hashCode(), params)
    }
}

/** 出错的一行：错误文案，能重试时带一个“重试” */
class ErrorViewHolder(private val row: LinearLayout) : RecyclerView.ViewHolder(row) {
    private val message = TextView(row.context).apply { setTextColor(Color.parseColor("#666666")); textSize = 14f }
    private val retry = TextView(row.context).apply {
        text = "重试"
        setTextColor(Color.parseColor("#FF5F3F"))
        textSize = 14f
        setPadding(DpUtil.dpToPx(12), 0, 0, 0)
    }
    private var listener: ((String) -> Unit)? = null
    private var item: AIChatItem.ErrorItem? = null

    companion object {
        fun create(parent: ViewGroup): ErrorViewHolder = ErrorViewHolder(LinearLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER_VERTICAL
        })
    }

    init {
        row.addView(message)
        row.addView(retry)
        // Resends the error row's question; with a null question the tap does nothing.
        retry.setOnClickListener { item?.question?.let { listener?.invoke(it) } }
    }

    fun setOnRetryListener(listener: ((String) -> Unit)?) {
        this.listener = listener
    }

    fun bindError(item: AIChatItem.ErrorItem) {
        this.item = item
        message.text = item.errorMsg
        // Example: canRetry true with a null question keeps the button hidden, because there would
        // be nothing to resend.
        retry.visibility = if (item.canRetry && item.question != null) View.VISIBLE else View.GONE
    }

    fun onBindFinished() {
        // The exposure is bound to the retry view, not the whole row. There is no holder-level
        // fallback here: a row without lr_search_id sends an empty string.
        val params = mapOf<String, Any>("lr_search_id" to (item?.trackData?.get("lr_search_id") ?: ""))
        ExposureReporter.getElementReporter().bindElementParams(retry, "ai_retry_button", params.hashCode(), params)
    }
}

/** 列表底部的免责声明 */
class FooterViewHolder(private val textView: TextView) : RecyclerView.ViewHolder(textView) {
    companion object {
        fun create(parent: ViewGroup): FooterViewHolder =
            FooterViewHolder(rowText(parent, 12f, Color.parseColor("#999999")).apply { gravity = Gravity.CENTER })
    }

    fun bindFooter(item: AIChatItem.FooterItem?) {
        if (item == null) return
        textView.text = item.text
    }
}

/** 不显示内容的一行 */
class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        fun create(parent: ViewGroup): EmptyViewHolder =
            EmptyViewHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0) })
    }
}
