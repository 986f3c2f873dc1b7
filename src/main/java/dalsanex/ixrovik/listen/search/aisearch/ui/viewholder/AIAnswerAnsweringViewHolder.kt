/*
 * Renders the answer text of an AI reply module into tvAnswer through a renderer from
 * AnswerRendererFactory. The renderer is created once per holder from the view's context and
 * reused on every bind.
 */
package dalsanex.ixrovik.listen.search.aisearch.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.listen.databinding.AiSearchAnsweringModuleBinding
import dalsanex.ixrovik.listen.search.aisearch.model.AIReplyModule

import helper.AnswerRendererFactory

class AIAnswerAnsweringViewHolder(
    private val binding: AiSearchAnsweringModuleBinding
) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(parent: ViewGroup): AIAnswerAnsweringViewHolder {
            val binding = AiSearchAnsweringModuleBinding.inflate(
                LayoutInflater.from(parent.context),
                null,
                false
            )
            return AIAnswerAnsweringViewHolder(binding)
        }
    }

    private var renderer = AnswerRendererFactory.create(binding.root.context)

    fun bindAnswer(module: AIReplyModule.AnswerModule?) {
        // A null module returns early and leaves the previously rendered answer in place.
        if (module == null) return

        renderer.render(binding.tvAnswer, module.message)
    }
}
