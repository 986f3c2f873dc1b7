package inputcompose

import android.view.View
import android.widget.EditText
import android.widget.TextView

import compose.ICompose
import dalsanex.ixrovik.listen.search.aisearch.model.SearchAISSEDataModel
import dalsanex.ixrovik.listen.search.aisearch.model.SearchAISSEDataType
import dalsanex.ixrovik.listen.search.aisearch.ui.adapter.AISearchAdapter
import dalsanex.ixrovik.pro.R

/**
 * The AI search tab's input bar: the question typed and its send button, which stops the answer
 * while one is streaming. A sent question goes into the conversation (the adapter) and to the
 * callback; the bar's size changes go to the callback too, so the list can stay clear of it.
 */
class SearchAIInputCompose : ICompose {

    interface Callback {
        /** [searchInfo] is the question as the conversation shows it, [question] as it is asked. */
        fun onSend(searchInfo: String, question: String)

        fun onStop()

        fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int)
    }

    private var input: EditText? = null
    private var send: TextView? = null

    /** An answer is streaming: from its first event to its end, an error or a block. */
    private var isAnswering = false

    override fun getComposeName(): String = "SearchAIInputCompose"

    fun bind(view: View, adapter: AISearchAdapter?, callback: Callback) {
        val bar = view.findViewById<View>(R.id.ll_ai_input)
        input = view.findViewById(R.id.et_ai_input)
        send = view.findViewById<TextView>(R.id.tv_ai_send).apply {
            setOnClickListener {
                if (isAnswering) {
                    setAnswering(false)
                    callback.onStop()
                    return@setOnClickListener
                }
                val question = input?.text?.toString()?.trim().orEmpty()
                if (question.isEmpty()) return@setOnClickListener
                input?.setText("")
                adapter?.hideModules()
                adapter?.addUserQuestion(question)
                setAnswering(true)
                callback.onSend(question, question)
            }
        }
        bar.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            callback.onLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }
    }

    fun onSseData(model: SearchAISSEDataModel) {
        when (model.type) {
            SearchAISSEDataType.END, SearchAISSEDataType.NETWORK_ERROR, SearchAISSEDataType.BLOCK,
            SearchAISSEDataType.WARN -> setAnswering(false)
            else -> setAnswering(true)
        }
    }

    fun setInputText(text: String?) {
        if (text.isNullOrEmpty()) return
        input?.setText(text)
        input?.setSelection(text.length)
    }

    private fun setAnswering(answering: Boolean) {
        isAnswering = answering
        send?.setText(if (answering) R.string.ai_search_stop else R.string.ai_search_send)
    }
}
