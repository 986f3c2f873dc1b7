/*
 * Shows an enter-room bubble for the current EnterRoomBubblePM in a view looked up by id. onCreate
 * registers this placement as the bubble view's state listener. onAnimStart binds pm to the view,
 * or finishes at once if pm or the view is missing. When the view reports onShow, the placement
 * finishes if auto-dismiss is set and otherwise calls playNext; onAnimCancel dismisses the bubble.
 */
package com.lordaren.rif.business.delegate.anim.placement.custom.enterroomnotice

import android.view.View
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.anim.model.custom.EnterRoomBubblePM
import com.lordaren.rif.business.delegate.anim.placement.BasePlacement
import com.lordaren.rif.business.delegate.enterroomnotice.widget.EnterRoomBubbleView
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.service.log.Logger

class EnterRoomBubblePlacement(
    fragment: LiveRoomFragment,
    contentView: View
) : BasePlacement<EnterRoomBubblePM>(fragment, contentView),
    EnterRoomBubbleView.EnterRoomStateListener {

    override val tag: String = "EnterRoomNoticePlacement"

    override val type: Int = 20

    override val priority: Int = 20

    private val bubbleView: EnterRoomBubbleView? by lazy {
        findView(R.id.rif_business_fragment_anim_enter_room_bubble_view) as EnterRoomBubbleView?
    }

    override fun onAnimCancel() {
        Logger.info(tag, "[onAnimCancel]")
        bubbleView?.dismiss()
    }

    override fun onAnimStart() {
        val data = pm
        if (data == null || bubbleView == null) {
            onAnimFinish()
            return
        }
        // Completion is not signalled here; it waits for the view's onShow callback.
        bubbleView!!.bind(data)
    }

    /**
     * No-op, like onStop, which only logs.
     */
    override fun onCancel() {

    }

    override fun onCreate() {
        Logger.info(tag, "[onCreate]")
        bubbleView?.setEnterRoomViewStateListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info(tag, "[onDestroy]")
    }

    override fun onShow() {
        if (this.isAutoDismiss) {
            onAnimFinish()
        } else {
            playNext()
        }
    }

    override fun onStop() {
        Logger.info(tag, "[onStop]")
    }


}
