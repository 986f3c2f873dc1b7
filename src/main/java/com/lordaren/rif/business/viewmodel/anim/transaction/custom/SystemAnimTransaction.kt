/*
 * Plays a single vap animation at placement 3 and ends the transaction when it ends, errors or is
 * cancelled, passing any error to finishTransaction. getTypes always claims placements 3 and 2,
 * though play only uses placement 3. release detaches listeners before cancelling the stored
 * controller.
 */
package com.lordaren.rif.business.viewmodel.anim.transaction.custom

import com.lordaren.rif.business.delegate.anim.placement.custom.VapPlacement
import com.lordaren.rif.business.delegate.anim.wrapper.AnimController
import com.lordaren.rif.business.delegate.anim.wrapper.AnimListener2
import com.lordaren.rif.business.delegate.anim.wrapper.AnimWrapper
import com.lordaren.rif.business.viewmodel.anim.model.custom.SystemAnimModel
import com.lordaren.rif.business.viewmodel.anim.transaction.AnimTransaction
import com.lordaren.rif.service.log.Logger

class SystemAnimTransaction(data: SystemAnimModel) : AnimTransaction<SystemAnimModel>(data) {

    private val tag = "SystemAnimTransaction"
    private val vapPlacement by lazy { getPlacement(3) as VapPlacement }
    private var currentAnim: AnimController? = null

    override fun getTypes(): Array<Int> {
        return arrayOf(3, 2)
    }

    override fun getTag(): String {
        return tag
    }

    override fun play() {
        // There is no bubble and no path without a vap, unlike the other transactions; vapPM is
        // used directly.
        val vapPM = data.vapPM
        val vapWrapper =
            AnimWrapper(vapPlacement, vapPM)
        vapWrapper.addListener(object : AnimListener2() {
            override fun onAnimEnd() {
                Logger.info(tag, "animVideo onAnimEnd")
                finishTransaction()
            }

            override fun onAnimError(e: Throwable?) {
                Logger.info(tag, "animVideo onAnimError")
                finishTransaction(e)
            }

            override fun onAnimCancel() {
                Logger.info(tag, "animVideo onAnimCancel")
                finishTransaction()
            }
        })
        vapWrapper.start()
        currentAnim = vapWrapper
    }

    override fun release() {
        // Removing listeners first keeps the cancel from reaching the callback that calls
        // finishTransaction.
        currentAnim?.removeAllListeners()
        currentAnim?.cancel()
    }
}
