/*
 * Shows the status line of an AI reply. bindStatus chooses showThinking or showFinished from the
 * module's isThinking flag. Thinking shows a spinning loading icon, and finished hides it in
 * favour of a completion icon. Both use the module message and fall back to built-in text when it
 * is null or empty. The spin is an endless one-second linear turn about the icon's centre.
 */
package dalsanex.ixrovik.listen.search.aisearch.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.listen.databinding.AiSearchModelStatusBinding
import dalsanex.ixrovik.listen.search.aisearch.model.AIReplyModule

class AIAnswerStatusViewHolder(
    private val binding: AiSearchModelStatusBinding,
) :
    RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun create(parent: ViewGroup): AIAnswerStatusViewHolder {
            val binding = AiSearchModelStatusBinding.inflate(
                LayoutInflater.from(parent.context),
                null,
                false
            )
            return AIAnswerStatusViewHolder(binding)
        }
    }


    /**
     * Builds a new animation on each call; startRotation calls it only when no started animation
     * is already on the icon.
     */
    fun createdRotateAnimation():RotateAnimation {
        val rotateAnimation = RotateAnimation(
            0f,  // 起始角度
            359f,  // 结束角度
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,  // 旋转中心 X 坐标（相对于自身的50%）
            RotateAnimation.RELATIVE_TO_SELF, 0.5f   // 旋转中心 Y 坐标（相对于自身的50%）
        )
        rotateAnimation.interpolator = LinearInterpolator() // 匀速旋转
        rotateAnimation.duration = 1000 // 1秒旋转一圈
        rotateAnimation.repeatCount = Animation.INFINITE // 无限循环旋转
        rotateAnimation.repeatMode = Animation.RESTART // 每次旋转完重新开始
      return  rotateAnimation;
    }

    fun bindStatus(module: AIReplyModule.StatusModule?) {
        if (module == null) return
        val statusContent: String? = module.message
        if (module.isThinking) {
            showThinking(statusContent)
        } else {
            showFinished(statusContent)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each icon's layout space, so switching states does not
     * shift the text.
     */
    fun showThinking(statusContent:String?) {
        startRotation()
        binding.ivLoading.visibility = View.VISIBLE
        binding.ivComplete.visibility = View.INVISIBLE
        binding.tvStatus.text = if (statusContent.isNullOrEmpty()) "基于 AI模型 深度思考中..." else statusContent
    }

    fun showFinished(statusContent:String?) {
        stopRotation()
        binding.ivLoading.visibility = View.INVISIBLE
        binding.ivComplete.visibility = View.VISIBLE
        binding.tvStatus.text = if (statusContent.isNullOrEmpty()) "已基于 AI模型 完成深度思考" else statusContent

    }

    /**
     * Skipping an animation that has already started lets repeated binds while thinking keep one
     * continuous spin instead of restarting it.
     */
    fun startRotation() {
        if(binding.ivLoading.animation?.hasStarted() == true)
        {
            return
        }
        binding.ivLoading.startAnimation(createdRotateAnimation())
    }

    /**
     * clearAnimation removes the animation from the icon, so the next startRotation finds none and
     * starts a fresh one.
     */
    fun stopRotation() {
        binding.ivLoading.clearAnimation()
    }
}
