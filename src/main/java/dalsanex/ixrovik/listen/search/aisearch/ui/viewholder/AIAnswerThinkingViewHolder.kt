/*
 * Holds the row of an AI reply that shows the model's thinking text. create inflates the layout
 * without attaching it to the parent, and bindThinking copies the module message into tvThinking.
 */
package dalsanex.ixrovik.listen.search.aisearch.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.listen.databinding.AiSearchThinkingModuleBinding
import dalsanex.ixrovik.listen.search.aisearch.model.AIReplyModule

class AIAnswerThinkingViewHolder(
    private val binding: AiSearchThinkingModuleBinding
) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(parent: ViewGroup): AIAnswerThinkingViewHolder {
            val binding = AiSearchThinkingModuleBinding.inflate(
                LayoutInflater.from(parent.context),
                null,
                false
            )
            return AIAnswerThinkingViewHolder(binding)
        }
    }
    /**
     * A null module returns early, so a recycled holder keeps the text it last showed.
     */
    fun bindThinking(module: AIReplyModule.ThinkingModule?) {
        if (module == null) return
        binding.tvThinking.text = module.message
    }
}
