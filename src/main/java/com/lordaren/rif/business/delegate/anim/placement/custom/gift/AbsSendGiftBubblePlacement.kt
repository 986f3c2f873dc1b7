/*
 * Abstract placement that shows a send-gift bubble. When the animation starts, it writes the
 * model's description from a string resource and gets the bubble view, built by the subclass
 * inside a lazily inflated view stub. It shows the model in that view, or ends the animation at
 * once if the model or view is missing. It also acts as the bubble's listener: on finish it either
 * ends the animation or dismisses. Follow-up counts come from the view model's tryToMergeModel,
 * and the count decides which number resource is used.
 */
package com.lordaren.rif.business.delegate.anim.placement.custom.gift

import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.anim.model.custom.SendGiftBubblePM
import com.lordaren.rif.business.delegate.anim.placement.BasePlacement
import com.lordaren.rif.business.init.resource.gift.GiftResource
import com.lordaren.rif.business.module.anim.model.AnimModel
import com.lordaren.rif.business.viewmodel.anim.AnimViewModel
import com.lordaren.rif.business.viewmodel.anim.model.custom.SendGiftAnimModel
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.utils.NumResource

abstract class AbsSendGiftBubblePlacement(fragment: LiveRoomFragment, contentView: View) :
    BasePlacement<SendGiftBubblePM>(fragment, contentView), GiftBubbleView.GiftBubbleListener {

    override val type: Int
        get() = 10

    private val viewModel: AnimViewModel by ViewModelFactory.lazyViewModel(AnimViewModel::class.java, fragment, fragment)

    private val animLayout: FrameLayout? by lazy { findView(R.id.rif_business_fragment_anim) as FrameLayout? }

    protected val bubbleViewStub: ViewStub? by lazy { findView(R.id.rif_business_fragment_anim_gift_bubble) as ViewStub? }

    protected val bubbleView: GiftBubbleView? by lazy {
        // Inflate the stub only once; after inflation it no longer has a parent
        bubbleViewStub?.let {
            if (it.parent != null) {
                it.inflate()
            }
        }

        // Kotlin lazy caches the result, so if createBubbleView returns null once, every later
        // onAnimStart ends the animation without showing anything.
        createBubbleView()?.apply {
            duration = 3000L
            setBubbleBackground(ResourceManager.getResource(GiftResource::class.java).bubbleAnimBg)
        }
    }

    override fun onCreate() {
        Logger.info(TAG, "[onCreate]")
    }

    override fun onStart() {
        Logger.info(TAG, "[onStart]")
    }

    override fun onStop() {
        Logger.info(TAG, "[onStop]")
    }

    override fun onCancel() {
        Logger.info(TAG, "[onCancel]")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info(TAG, "[onDestroy]")
    }

    /**
     * True only when roomType is 3, 6 or 5.
     */
    protected fun isSupportedRoomType(): Boolean =
        viewModel.roomType in intArrayOf(3, 6, 5)

    private fun bindDesc(pm: SendGiftBubblePM) {
        // A null name becomes an empty string, so the formatted text never contains the word null.
        pm.desc = getHostFragment().getString(R.string.rif_business_gift_anim_bubble_normal, pm.name?: "")
    }

    abstract fun createBubbleView(): GiftBubbleView?

    override fun onAnimStart() {
        // With no model there is nothing to show, so the animation is ended immediately.
        val pm = getModel() ?: run {
            endAnim()
            return
        }
        // The description is written on the model before show receives it.
        bindDesc(pm)

        val view = bubbleView
        if (view != null) {
            view.show(pm, this)
        } else {
            endAnim()
        }
    }

    override fun onAnimCancel() {
        Logger.info(TAG, "[onAnimCancel]")

        // A stub that still has a parent was never inflated, so no bubble was ever shown.
        // Returning here also keeps the bubbleView access below from inflating the stub just to
        // cancel it.
        if (bubbleViewStub?.parent != null) return

        bubbleView?.cancel()
    }

    /**
     * Reading bubbleView here inflates the stub and creates the view if that has not happened yet.
     */
    fun updateBubble(data: SendGiftBubblePM) {
        bubbleView?.update(data)
    }

    override fun onFinish() {
        Logger.info(TAG, "[onEnd]")

        // Ends the animation while it is still running, otherwise dismisses the placement.
        if (isAnimating()) {
            endAnim()
        } else {
            dismiss()
        }
    }

    /**
     * Only a SendGiftAnimModel whose bubblePM isSameMultiModel as the current model matches. Its
     * bubblePM count is returned, or null when nothing matches or there is no current model.
     */
    override fun getNextCount(): Long? =
        (viewModel.tryToMergeModel { model: AnimModel ->
            if (model is SendGiftAnimModel) {
                getModel()?.isSameMultiModel(model.bubblePM) == true
            } else false
        } as? SendGiftAnimModel)?.bubblePM?.count

    /**
     * For example, a count of 99 uses the low-level number resource, and 100 or more uses the
     * high-level one.
     */
    override fun getCountResource(count: Long): NumResource? = if (count < 100) {
        ResourceManager.getResource(GiftResource::class.java).bubbleAnimNumbersLevelLow
    } else {
        ResourceManager.getResource(GiftResource::class.java).bubbleAnimNumbersLevelHigh
    }
}
