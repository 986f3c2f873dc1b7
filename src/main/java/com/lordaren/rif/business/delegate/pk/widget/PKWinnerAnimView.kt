/*
 * Shows a PK winner celebration: a flower PAG animation, an avatar that pops in with a slight
 * overshoot, and then a fade-out of the whole view. showWinner loads the avatar, cancels the
 * previous entry set, resets alpha, restarts the PAG from the beginning, and starts a new
 * AnimatorSet built from the shared lazily created animators. The PAG listener registered in
 * onFinishInflate makes this view visible and fades in the background when the flower starts. The
 * view goes GONE in two cases: when alphaEndAnim finishes, or when stopAnimations or hide is
 * called.
 */
package com.lordaren.rif.business.delegate.pk.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lordaren.rif.business.R
import com.lordaren.rif.business.init.resource.pk.PKResource
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.widget.view.GlideImageView
import org.libpag.PAGView

class PKWinnerAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleInt: Int = 0) : FrameLayout(context, attrs, defStyleInt) {
    private val animResPKFlower by lazy {
        ResourceManager.require(PKResource::class.java).getPKEndFlowerAnimPagAssetPath()
    }
    private val bgView by lazy { findViewById<View>(R.id.rif_business_pk_winner_bg) }
    private val pagView by lazy { findViewById<PAGView>(R.id.rif_business_pk_winner_pag) }
    private val avatarView by lazy { findViewById<GlideImageView>(R.id.rif_business_pk_winner_avatar_iv) }
    private val avatarContainer by lazy { findViewById<View>(R.id.rif_business_pk_winner_avatar_container) }

    /**
     * Scale grows from 0 to 1.1 over 750 ms, then scaleXEndAnim and scaleYEndAnim wait those 750
     * ms and settle it back to 1 in 100 ms, giving a short overshoot.
     */
    private val scaleXStartAnim: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(avatarContainer, "scaleX", 0f, 1.1f).apply {
            duration = 750
        }
    }

    private val scaleYStartAnim: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(avatarContainer, "scaleY", 0f, 1.1f).apply {
            duration = 750
        }
    }

    private val scaleXEndAnim: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(avatarContainer, "scaleX", 1.1f, 1f).apply {
            startDelay = 750
            duration = 100
        }
    }

    private val scaleYEndAnim: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(avatarContainer, "scaleY", 1.1f, 1f).apply {
            startDelay = 750
            duration = 100
        }
    }

    private val avatarAlphaAnim: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(avatarContainer, "alpha", 0f, 1f).apply {
            duration = 500
        }
    }

    /**
     * Fades the whole view, not just the avatar; at the end it sets visibility to GONE, so the
     * next showWinner must restore alpha first.
     */
    private val alphaEndAnim: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
            startDelay = 4000
            duration = 500
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    visibility = View.GONE
                }
            })
        }
    }

    private var entryAnimatorSet: AnimatorSet? = null
    private var exitAnimatorSet: AnimatorSet? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.rif_business_pk_winner_anim_layout, this)
    }

    /**
     * The container starts transparent so the avatar stays hidden through the 600 ms set delay,
     * and the view alpha goes back to 1 after a previous alphaEndAnim left it at 0.
     */
    private fun resetAvatarState() {
        avatarContainer.alpha = 0f
        alpha = 1f
    }

    /**
     * Child delays count from the set's start, so with the 600 ms set delay the avatar settles at
     * 1450 ms after the call, and the view fades out from 4600 ms to 5100 ms.
     */
    private fun startAvatarAnimations() {
        val animatorSet = AnimatorSet()
        animatorSet.apply {
            startDelay = 600
            playTogether(
                avatarAlphaAnim,
                alphaEndAnim,
                scaleXStartAnim,
                scaleXEndAnim,
                scaleYStartAnim,
                scaleYEndAnim
            )
            start()
        }
        // Kept so the next showWinner or stopAnimations can cancel the running set, which also
        // cancels the shared child animators.
        entryAnimatorSet = animatorSet
    }

    private fun fadeInBackground() {
        ObjectAnimator.ofFloat(bgView, "alpha", 0f, 1f).apply {
            duration = 500
        }.start()
    }

    /**
     * Stopping first and resetting progress to 0 makes a repeated call restart the flower from the
     * beginning instead of continuing.
     */
    private fun playFlowerPag() {
        if (pagView.isPlaying) {
            pagView.stop()
        }

        pagView.progress = 0.0
        pagView.setPath(animResPKFlower)
        pagView.setRepeatCount(1)
        pagView.play()
    }

    fun stopAnimations() {
        // clearAnimation only clears a view Animation, so the Animator sets and the PAG are
        // stopped separately.
        clearAnimation()
        entryAnimatorSet?.cancel()
        exitAnimatorSet?.cancel()
        pagView.stop()
        visibility = GONE
    }

    fun hide() {
        stopAnimations()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The view becomes visible only when the PAG actually starts, so the background fade-in is
        // tied to the flower rather than to the showWinner call.
        pagView.addListener(object : PAGView.PAGViewListener {
            override fun onAnimationStart(view: PAGView?) {
                view?.visibility = VISIBLE
                this@PKWinnerAnimView.visibility = VISIBLE
                fadeInBackground()
            }

            override fun onAnimationCancel(view: PAGView?) {
            }

            override fun onAnimationEnd(view: PAGView?) {
                // Only the PAG view is hidden here; the outer view stays until alphaEndAnim or
                // stopAnimations hides it.
                view?.visibility = GONE
            }

            override fun onAnimationRepeat(view: PAGView?) {
            }
        })
    }

    fun showWinner(avatar: String?) {
        avatarView.loadWithCircleCrop(avatar)
        entryAnimatorSet?.cancel()
        resetAvatarState()
        playFlowerPag()
        startAvatarAnimations()
    }
}
