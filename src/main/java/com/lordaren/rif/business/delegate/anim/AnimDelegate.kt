/*
 * Connects the live-room fragment's lifecycle to AnimViewModel, which queues animations and tracks
 * which placements are busy. When the view is created, it keeps only the placements that report
 * isSupported, registers them with the view model and creates them, then starts observing the play
 * and cancel signals. A play signal drains the queue and hands each transaction its placements,
 * with this delegate as the listener. onTransactionFinish then returns those placements through
 * releasePlacement. Cancel and stop reach only running placements, while destroy reaches every
 * supported placement.
 */
package com.lordaren.rif.business.delegate.anim

import android.os.Bundle
import androidx.lifecycle.Observer
import com.lordaren.rif.business.delegate.anim.placement.BasePlacement
import com.lordaren.rif.business.delegate.anim.placement.custom.NativePlacement
import com.lordaren.rif.business.delegate.anim.placement.custom.PagPlacement
import com.lordaren.rif.business.delegate.anim.placement.custom.VapPlacement
import com.lordaren.rif.business.delegate.anim.placement.custom.enterroomnotice.EnterRoomBubblePlacement
import com.lordaren.rif.business.delegate.anim.placement.custom.gift.GiftPlacement
import com.lordaren.rif.business.delegate.anim.placement.custom.gift.GiftPlacementAlt
import com.lordaren.rif.business.viewmodel.anim.AnimPlacement
import com.lordaren.rif.business.viewmodel.anim.AnimViewModel
import com.lordaren.rif.business.viewmodel.anim.transaction.AnimTransactionListener
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.BaseDelegate
import com.lordaren.rif.service.log.Logger

class AnimDelegate(fragment: LiveRoomFragment) : BaseDelegate(fragment), AnimTransactionListener {

    private val vmAnim: AnimViewModel by viewModels()

    /**
     * The Boolean payload is ignored; any emission triggers the action.
     */
    private val playAnimObserver = Observer<Boolean> { playAnim() }
    private val cancelAnimObserver = Observer<Boolean> { cancelAnim() }

    /**
     * Built on first access, which happens in onViewCreated, and reused by onDestroyView.
     */
    private val supportedPlacements: ArrayList<BasePlacement<*>> by lazy {
        arrayListOf<BasePlacement<*>>(
            NativePlacement(fragment, contentView),
            PagPlacement(fragment, contentView),
            VapPlacement(fragment, contentView),
            GiftPlacement(fragment, contentView),
            GiftPlacementAlt(fragment, contentView),
            EnterRoomBubblePlacement(fragment, contentView),
        )
    }

    override fun onCreate(args: Bundle?) {
        super.onCreate(args)

        // Initialises the view model before any view exists, ahead of placement registration in
        // onViewCreated.
        vmAnim.onCreate()
    }

    override fun onViewCreated() {
        super.onViewCreated()

        Logger.info(TAG, "[onCreate]")
        // onDestroyView applies the same isSupported filter to find the placements to destroy.
        val placements = supportedPlacements.filter { it.isSupported() }
        // Registration and placement creation come before the observers are attached, so the first
        // play signal finds the placements ready.
        vmAnim.registerPlacement(placements)
        placements.forEach { it.onCreate() }
        vmAnim.getPlayAnim().observe(viewLifecycleOwner, playAnimObserver)
        vmAnim.getCancelAnim().observe(viewLifecycleOwner, cancelAnimObserver)
    }

    private fun playAnim() {
        Logger.info(TAG, "[playAnim]")
        // One signal can play several animations: the loop keeps dequeuing until the view model
        // returns null, and each entry destructures into a transaction and its placements.
        var anime = vmAnim.dequeueAnim()
        while (anime != null) {
            val (transaction, placements) = anime
            Logger.info(TAG, "[playAnim] transaction:$transaction, placements:${placements.joinToString()}")

            // Passing this as the listener routes the transaction's completion back to
            // onTransactionFinish.
            transaction.playAnim(fragment, placements, this)

            anime = vmAnim.dequeueAnim()
        }
    }

    private fun cancelAnim() {
        Logger.info(TAG, "[cancelAnim]")
        // Only placements the view model currently marks as running are cancelled.
        vmAnim.runningPlacements.forEach { it.cancel() }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        Logger.info(TAG, "[onDestroy]")
        // Every placement that received onCreate receives onDestroy, running or not.
        supportedPlacements.filter { it.isSupported() }.forEach { it.onDestroy() }
    }

    override fun onStop() {
        super.onStop()

        Logger.info(TAG, "[onStop]")
        // Stop is forwarded only to running placements.
        vmAnim.runningPlacements.forEach { it.onStop() }
    }

    override fun onTransactionFinish(placements: List<AnimPlacement>, error: Throwable?) {
        Logger.info(TAG, "[onTransactionFinish] placements:${placements.joinToString()}, error:$error")
        // Placements are released whether the transaction finished normally or with an error.
        vmAnim.releasePlacement(placements)
    }

    private companion object {
        private const val TAG = "AnimDelegate"
    }
}
