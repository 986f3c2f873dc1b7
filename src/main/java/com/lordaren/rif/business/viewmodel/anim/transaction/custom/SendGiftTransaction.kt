/*
 * Plays a gift bubble at placement 10, optionally with a vap animation at placement 3, and lets a
 * newer gift model merge into a running bubble. Without a vapPM the bubble alone ends the
 * transaction. With one, a multi-capable bubble and its vap report separately to checkBothDone,
 * which finishes only once both are finished, while other bubbles finish with their set. When the
 * vap ends while the bubble still runs, VapAnimListener posts a RetryRunnable that replays it.
 * release cancels the started animation, the latest vap wrapper and any pending retry.
 */
package com.lordaren.rif.business.viewmodel.anim.transaction.custom

import android.os.Handler
import android.os.Looper
import com.lordaren.rif.business.delegate.anim.model.custom.VapPM
import com.lordaren.rif.business.delegate.anim.placement.custom.VapPlacement
import com.lordaren.rif.business.delegate.anim.placement.custom.gift.AbsSendGiftBubblePlacement
import com.lordaren.rif.business.delegate.anim.wrapper.AnimController
import com.lordaren.rif.business.delegate.anim.wrapper.AnimListener2
import com.lordaren.rif.business.delegate.anim.wrapper.AnimWrapper
import com.lordaren.rif.business.delegate.anim.wrapper.AnimWrapperSet
import com.lordaren.rif.business.module.anim.model.AnimModel
import com.lordaren.rif.business.viewmodel.anim.model.custom.SendGiftAnimModel
import com.lordaren.rif.business.viewmodel.anim.transaction.AnimTransaction
import com.lordaren.rif.service.log.Logger

class SendGiftTransaction(data: SendGiftAnimModel) : AnimTransaction<SendGiftAnimModel>(data) {

    private val tag = "SendGiftTransaction"
    private val vapPlacement by lazy { getPlacement(3) as VapPlacement }
    private val bubblePlacement by lazy { getPlacement(10) as AbsSendGiftBubblePlacement }
    /**
     * Main-looper handler used only to post vap replays; release clears its queue.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * What play started, either the lone bubble or the set; a replayed vap is tracked only in
     * vapWrapper.
     */
    private var runningAnim: AnimController? = null
    private var bubbleWrapper: AnimController? = null
    private var vapWrapper: AnimController? = null

    // 10: 送礼气泡位, 3: vap位
    override fun getTypes(): Array<Int> {
        if (data.vapPM == null) {
            return arrayOf(10)
        } else {
            return arrayOf(10, 3)
        }
    }

    override fun getTag(): String {
        return tag
    }

    private fun createVapWrapper(pm: VapPM): AnimWrapper<VapPM> {
        val vapWrapper = AnimWrapper(vapPlacement, pm)
        vapWrapper.addListener(VapAnimListener(pm))
        return vapWrapper
    }

    /**
     * A null wrapper counts as unfinished, so this cannot finish the transaction before play has
     * assigned both.
     */
    private fun checkBothDone() {
        // bubble动画和vap动画均结束后才结束
        if (bubbleWrapper?.isFinished == true && vapWrapper?.isFinished == true) {
            finishTransaction()
        }
    }

    /**
     * True only for a gift model whose bubble may merge: the current bubble, if started, is
     * running, and either force is set or it is counting down, with both being the same multi
     * model. E.g. force=false, isCountingDown=true and the same multi model give true;
     * isCountingDown=false gives false.
     */
    override fun canInterrupt(model: AnimModel, force: Boolean): Boolean {
        if (model !is SendGiftAnimModel) {
            return false
        }
        // Before play, bubbleWrapper is null and this check is skipped.
        bubbleWrapper?.let {
            if (!it.isRunning) {
                return false
            }
        }
        val oldPm = this.data.bubblePM
        val newPm = model.bubblePM
        // 需要force或正在倒计时，并且是同一个multi模型
        return (force || oldPm.isCountingDown) && oldPm.isSameMultiModel(newPm)
    }

    override fun onModelAttached(model: AnimModel) {
        if (model !is SendGiftAnimModel) {
            return
        }
        // The incoming model's bubble data is pushed into the placement already showing this
        // transaction's bubble.
        bubblePlacement.updateBubble(model.bubblePM)
    }

    override fun play() {
        Logger.info(tag, "[onStart] $data")
        bubbleWrapper = AnimWrapper(bubblePlacement, data.bubblePM)

        val vapPM = data.vapPM
        // 仅bubble动画
        if (vapPM == null) {
            bubbleWrapper!!.addListener(object : AnimListener2() {
                override fun onAnimEnd() {
                    Logger.info(tag, "animNative onAnimEnd")
                    finishTransaction()
                }

                override fun onAnimError(e: Throwable?) {
                    Logger.info(tag, "animNative onAnimError")
                    finishTransaction(e)
                }

                override fun onAnimCancel() {
                    Logger.info(tag, "animNative onAnimCancel")
                    finishTransaction()
                }
            })
            bubbleWrapper!!.start()
            runningAnim = bubbleWrapper
            return
        }

        // bubble动画 + vap动画
        if (data.bubblePM.supportMulti) {
            bubbleWrapper!!.addListener(object : AnimListener2() {
                override fun onAnimEnd() {
                    checkBothDone()
                }

                override fun onAnimError(e: Throwable?) {
                    checkBothDone()
                }

                override fun onAnimCancel() {
                    checkBothDone()
                }
            })
            // Only this branch attaches VapAnimListener, so only multi bubbles get vap replays.
            vapWrapper = createVapWrapper(vapPM)
            val animWrapperSet = AnimWrapperSet()
            animWrapperSet.playTogether(bubbleWrapper!!, vapWrapper!!)
            animWrapperSet.start()
            runningAnim = animWrapperSet
        } else {
            // bubble动画和动效动画共同播放后结束
            vapWrapper = AnimWrapper(vapPlacement, vapPM)
            // Non-multi bubble: the set's own listener ends the transaction, passing any error on.
            val animWrapperSet = AnimWrapperSet()
            animWrapperSet.playTogether(bubbleWrapper!!, vapWrapper!!)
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
            })
            animWrapperSet.start()
            runningAnim = animWrapperSet
        }
    }

    override fun release() {
        Logger.info(tag, "[onStop]")
        // Drops a pending RetryRunnable so no vap is restarted after release.
        handler.removeCallbacksAndMessages(null)
        runningAnim?.removeAllListeners()
        runningAnim?.cancel()
        // Needed separately because a replayed vap wrapper is started on its own, outside the set
        // held in runningAnim.
        vapWrapper?.removeAllListeners()
        vapWrapper?.cancel()
    }

    /**
     * Listener for vap wrappers of multi bubbles; it keeps pm so the same vap model can be
     * replayed.
     */
    inner class VapAnimListener(private val pm: VapPM) : AnimListener2() {
        override fun onAnimEnd() {
            Logger.info(tag, "animVideo onAnimEnd")
            // animVideo结束了但bubble动画依然存在，需要进行重播
            if (bubbleWrapper?.isRunning == true) {
                // The replay runs later on the main looper, where RetryRunnable checks the bubble
                // again since it may have stopped in between.
                handler.post(RetryRunnable())
                return
            }
            checkBothDone()
        }

        override fun onAnimError(e: Throwable?) {
            Logger.info(tag, "animVideo onAnimError")
            checkBothDone()
        }

        override fun onAnimCancel() {
            Logger.info(tag, "animVideo onAnimCancel")
            checkBothDone()
        }

        inner class RetryRunnable : Runnable {
            override fun run() {
                if (bubbleWrapper?.isRunning == true) {
                    // The new wrapper gets its own VapAnimListener, so it can repeat the cycle,
                    // and it replaces vapWrapper, which checkBothDone and release read.
                    val wrapper = createVapWrapper(pm)
                    wrapper.start()
                    vapWrapper = wrapper
                }
            }
        }
    }
}
