/*
 * Plays the enter-room animation: a bubble at placement 20, plus a vap animation at placement 3
 * when the model carries a vapPM. Either path ends the transaction through finishTransaction on
 * end, error or cancel, passing any error on. play stores whatever it started in currentAnim, and
 * release detaches that controller's listeners and cancels it.
 */
package com.lordaren.rif.business.viewmodel.anim.transaction.custom

import com.lordaren.rif.business.delegate.anim.placement.custom.VapPlacement
import com.lordaren.rif.business.delegate.anim.placement.custom.enterroomnotice.EnterRoomBubblePlacement
import com.lordaren.rif.business.delegate.anim.wrapper.AnimController
import com.lordaren.rif.business.delegate.anim.wrapper.AnimListener2
import com.lordaren.rif.business.delegate.anim.wrapper.AnimWrapper
import com.lordaren.rif.business.delegate.anim.wrapper.AnimWrapperSet
import com.lordaren.rif.business.viewmodel.anim.model.custom.EnterRoomAnimModel
import com.lordaren.rif.business.viewmodel.anim.transaction.AnimTransaction

class EnterRoomTransaction(data: EnterRoomAnimModel) : AnimTransaction<EnterRoomAnimModel>(data) {

    private val tag = "EnterRoomTransaction"
    /**
     * Resolved on first use, so getPlacement(3) is reached only in the branch of play that has a
     * vapPM; the cast throws if that placement is not a VapPlacement.
     */
    private val vapPlacement by lazy { getPlacement(3) as VapPlacement }
    private val enterRoomNoticePlacement by lazy { getPlacement(20) as EnterRoomBubblePlacement }
    private var currentAnim: AnimController? = null

    // 20: 进房气泡位, 3: vap位
    override fun getTypes(): Array<Int> {
        // The vap placement is claimed only when there is a vap model to play in it, so a
        // bubble-only entry takes just placement 20.
        if (data.vapPM == null) {
            return arrayOf(20)
        }
        return arrayOf(20, 3)
    }

    override fun getTag(): String {
        return tag
    }

    override fun play() {
        val bubbleWrapper =
            AnimWrapper(enterRoomNoticePlacement, data.enterRoomBubblePM)

        // vap
        val vapPM = data.vapPM
        if (vapPM != null) {
            val vapWrapper =
                AnimWrapper(vapPlacement, vapPM)
            // Both wrappers are hidden before the set starts them; the bubble is hidden only in
            // this branch, not in the bubble-only path below.
            vapWrapper.setVisible(false)
            bubbleWrapper.setVisible(false)
            val animWrapperSet = AnimWrapperSet()
            animWrapperSet.playTogether(vapWrapper, bubbleWrapper)
            animWrapperSet.addListener(object : AnimListener2() {
                override fun onAnimEnd() {
                    finishTransaction()
                }

                override fun onAnimError(e: Throwable?) {
                    finishTransaction(e)
                }

                override fun onAnimCancel() {
                    finishTransaction()
                }

                // This callback cancels the set through currentAnim, which is assigned only after
                // start returns.
                override fun onComplete2() {
                    currentAnim?.cancel()
                }
            })
            animWrapperSet.start()
            currentAnim = animWrapperSet
            return
        }
        bubbleWrapper.addListener(object : AnimListener2() {
            override fun onAnimEnd() {
                finishTransaction()
            }

            override fun onAnimError(e: Throwable?) {
                finishTransaction(e)
            }

            override fun onAnimCancel() {
                finishTransaction()
            }
        })
        bubbleWrapper.start()
        currentAnim = bubbleWrapper
    }

    override fun release() {
        // Listeners are removed first so the cancel below cannot reach the callbacks that call
        // finishTransaction.
        currentAnim?.removeAllListeners()
        currentAnim?.cancel()
    }
}
