/*
 * Mutable model for one send-gift bubble: gift identity and price, sender avatar and nickname,
 * count, pulse resources and a starlight bitmap. Two flags track a multi-send run. isCountingDown
 * is set from outside. isMultiSendFinished becomes true only through setMultiSendFinished, which
 * also clears the countdown, so a finished model never reports counting down.
 */
package com.lordaren.rif.business.delegate.anim.model.custom

import android.graphics.Bitmap
import com.lordaren.rif.business.delegate.anim.model.PlacementModel

class SendGiftBubblePM(

) : PlacementModel {

    var id: Long = 0
    var name: String? = null
    var price: Long = 0
    var taskId: Long = 0
    var avatar: String? = null
    var nickname: String? = null
    var icon: String? = null
    var count: Long = 0
    var supportMulti: Boolean = false
    var pulseId: Long = 0
    var pulseResPath: String? = null
    var starlightResBmp: Bitmap? = null
    var desc: String? = null
    var isCountingDown: Boolean = false
        private set
    var isMultiSendFinished: Boolean = false
        private set

    fun setIsCountingDown(isCountingDown: Boolean) {
        this.isCountingDown = isCountingDown
    }

    /**
     * Matches only when cmp is non-null, both models allow multi-send, this model's run is
     * unfinished and the taskIds are equal. For example, taskIds 5 and 5 with both supportMulti
     * flags true match, but once setMultiSendFinished has run on this model the result is false.
     */
    fun isSameMultiModel(cmp: SendGiftBubblePM?): Boolean {
        return cmp != null && supportMulti && cmp.supportMulti && !isMultiSendFinished && taskId == cmp.taskId
    }

    fun setMultiSendFinished() {
        this.isMultiSendFinished = true
        this.isCountingDown = false
    }

    /**
     * Leaves out the bitmap, pulse path, description and both flags.
     */
    override fun toString(): String {
        val sb = StringBuilder("SendGiftBubblePM(")
        sb.append("id=").append(id).append(",")
        sb.append("name=").append(name).append(",")
        sb.append("price=").append(price).append(",")
        sb.append("taskId=").append(taskId).append(",")
        sb.append("avatar=").append(avatar).append(",")
        sb.append("nickname=").append(nickname).append(",")
        sb.append("icon=").append(icon).append(",")
        sb.append("count=").append(count).append(",")
        sb.append("supportMulti=").append(supportMulti).append(",")
        sb.append("pulseId=").append(pulseId).append(")")
        return sb.toString()
    }
}
