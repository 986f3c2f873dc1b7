/*
 * Runs a rotating rank bubble. Each update from the view model pulls the next model, shows it in
 * the bubble, and posts a delayed main-thread message to pull the one after it. The delay is the
 * model's duration plus the bubble's content-change cost. The loop stops on its own when the view
 * model returns null and restarts on the next update. A pending-message check stops a second loop
 * from starting, and pending messages are dropped when the view is destroyed.
 */
package com.lordaren.rif.business.delegate.rank

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.rank.widget.RankBubbleView
import com.lordaren.rif.business.viewmodel.rank.RankViewModel
import com.lordaren.rif.business.viewmodel.rank.model.RankModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.BaseDelegate
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.utils.hitregion.HitRegionHelper

class RankDelegate(fragment: LiveRoomFragment) : BaseDelegate(fragment) {

    private val rankBubbleView: RankBubbleView?
        get() = findViewById(R.id.rif_business_rank_bubble)

    init {
        // test whether there is a leaked viewmodel in fragment
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            Logger.error(logTag, "[viewModels] memory leak happened !")
        }
    }

    private val vmRank by ViewModelFactory.get(RankViewModel::class.java, fragment)

    private val modelUpdatedObserver by lazy {
        // The Boolean value is ignored; every emission only tries to start the loop.
        Observer<Boolean> { scheduleRankLooper() }
    }

    private var currentModel: RankModel? = null

    /**
     * Bound to the main looper, so scheduled rotations run on the UI thread.
     */
    private val handler by lazy { RankMessageHandler() }

    private fun expandRankHitRegion() {
        rankBubbleView?.let {
            HitRegionHelper.expand(it, RANK_EXPAND_CLICK_REGION_SIZE, RANK_EXPAND_CLICK_REGION_SIZE)
        }
    }

    private fun performRankLooper() {
        val nextModel = vmRank.getNextModel()
        if (nextModel != null) {
            rankBubbleView?.setup(nextModel)
            currentModel = nextModel
            // Example: a model with a duration of 3000 ms schedules the next pull 3700 ms later,
            // leaving 700 ms for the bubble's change animation.
            handler.sendEmptyMessageDelayed(MSG_WHAT_SCHEDULE, nextModel.duration + CHANGE_BUBBLE_CONTENT_COST)
            return
        }

        // No message is posted, so the loop stays idle until the next model update calls
        // scheduleRankLooper.
        Logger.warn(TAG, "[performRankLooper] no more data, pause looper. currentModel:$currentModel")
    }

    private fun scheduleRankLooper() {
        // A pending message means a loop is already running; starting another would post a second
        // chain and rotate the bubble twice as often.
        if (handler.hasMessages(MSG_WHAT_SCHEDULE)) {
            return
        }
        performRankLooper()
    }

    override fun onCreate(args: Bundle?) {
        super.onCreate(args)
        vmRank.onCreate()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops pending schedule messages so no rotation touches a destroyed view.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onViewCreated() {
        super.onViewCreated()

        expandRankHitRegion()

        // Tied to the view lifecycle so updates stop with the view; the same lazily created
        // observer instance is reused if the view is recreated.
        vmRank.getOnModelUpdated().observe(viewLifecycleOwner, modelUpdatedObserver)
    }

    private inner class RankMessageHandler : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message?) {
            if (msg == null) {
                return
            }

            if (msg.what == MSG_WHAT_SCHEDULE) {
                performRankLooper()
            }
        }
    }

    companion object {

        private const val TAG = "RankDelegate"

        /**
         * The only code the handler acts on; hasMessages also checks it to detect a running loop.
         */
        private const val MSG_WHAT_SCHEDULE = 100

        /** Click region expand size */
        private const val RANK_EXPAND_CLICK_REGION_SIZE = 10

        /** cost of bubble change content anim */
        private const val CHANGE_BUBBLE_CONTENT_COST = 700L
    }
}
