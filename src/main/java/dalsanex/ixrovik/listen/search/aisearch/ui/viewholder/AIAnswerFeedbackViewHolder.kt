/*
 * Binds the like/dislike row under an AI reply. bindFeedback paints both icons from the module's
 * saved state and wires the buttons to companion handlers that take the holder explicitly. A click
 * swaps the icons, writes the new state back onto the module so a later rebind shows the same
 * choice, and shows a toast. EventCollector before/after calls surround each click. applyIconTheme
 * hands both icons to FeedbackViewHelper with the id from setSearchId, so setSearchId must be
 * called first or the empty default is passed.
 */
package dalsanex.ixrovik.listen.search.aisearch.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.listen.databinding.AiSearchFeedbackModuleBinding
import dalsanex.ixrovik.listen.search.aisearch.model.AIReplyModule
import dalsanex.ixrovik.pro.R

import helper.FeedbackViewHelper

import com.tencent.qqlive.module.videoreport.collect.EventCollector

class AIAnswerFeedbackViewHolder(
    private val binding: AiSearchFeedbackModuleBinding
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun create(parent: ViewGroup): AIAnswerFeedbackViewHolder {
            val binding = AiSearchFeedbackModuleBinding.inflate(
                LayoutInflater.from(parent.context),
                null,
                false
            )
            return AIAnswerFeedbackViewHolder(binding)
        }

        /**
         * Marks the reply as liked with state 1; the icons and the module are updated together so
         * a rebind matches what the user sees.
         */
        private fun onLikeClicked(
            itemHolder: AIAnswerFeedbackViewHolder,
            module: AIReplyModule.FeedbackModule,
            view: View
        ) {
            EventCollector.getInstance().onViewClickedBefore(view)
            itemHolder.updateFeedbackState(1)
            module.state = 1
            ToastUtil.showToast(AppContextHolder.getContext(), "收到鼓励，感谢~", Toast.LENGTH_SHORT, 0)
            EventCollector.getInstance().onViewClicked(view)
        }

        /**
         * Same steps as onLikeClicked, using state 2 for dislike.
         */
        private fun onDislikeClicked(
            itemHolder: AIAnswerFeedbackViewHolder,
            module: AIReplyModule.FeedbackModule,
            view: View
        ) {
            EventCollector.getInstance().onViewClickedBefore(view)
            itemHolder.updateFeedbackState(2)
            module.state = 2
            ToastUtil.showToast(AppContextHolder.getContext(), "收到反馈，将重点优化~", Toast.LENGTH_SHORT, 0)
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    private var searchId: String = ""

    /**
     * A null module leaves the previous icons and listeners. Listeners are replaced on every bind,
     * so a recycled holder writes to the module it now shows rather than an earlier one.
     */
    fun bindFeedback(module: AIReplyModule.FeedbackModule?) {
        if (module == null) return

        updateFeedbackState(module.state)
        binding.ivLike.setOnClickListener { view ->
            onLikeClicked(this, module, view)
        }
        binding.ivDislike.setOnClickListener { view ->
            onDislikeClicked(this, module, view)
        }
    }

    fun applyIconTheme() {

        FeedbackViewHelper.getInstance().setupLikeView(binding.ivLike,searchId)
        FeedbackViewHelper.getInstance().setupDislikeView(binding.ivDislike,searchId)

    }

    fun setSearchId(searchId: String) {
        this.searchId = searchId;
    }

    /**
     * 0 means nothing chosen, 1 liked and 2 disliked; any other value leaves the icons as they
     * were.
     */
    fun updateFeedbackState(state: Int) {
        when (state) {
            0 -> {
                binding.ivLike.setImageResource(R.drawable.icon_like_unselect)
                binding.ivDislike.setImageResource(R.drawable.icon_like_unselect)
            }
            1 -> {
                binding.ivLike.setImageResource(R.drawable.icon_like_select)
                binding.ivDislike.setImageResource(R.drawable.icon_like_unselect)
            }
            2 -> {
                binding.ivLike.setImageResource(R.drawable.icon_like_unselect)
                binding.ivDislike.setImageResource(R.drawable.icon_like_select)
            }
        }
    }
}
