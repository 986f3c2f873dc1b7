/*
 * Extends the operation model with a three-way state (normal, enabled, disabled) and separate
 * outer and inner icon resources for each state. The DownButtonItem constructor copies the server
 * fields and the state. The icons for each state are then filled by the setter calls, and each
 * setter returns the same model so the calls can be chained after construction.
 */
package com.lordaren.rif.business.viewmodel.bottomoperation.model

import androidx.annotation.IntDef
import androidx.annotation.StringRes
import proto_room_down_button_webapp.DownButtonItem

open class StateOperationModel : OperationModel {

    /**
     * IntDef lets lint flag state values other than the three constants below.
     */
    @IntDef(value = [STATE_NORMAL, STATE_ENABLED, STATE_DISABLED])
    @Retention(AnnotationRetention.SOURCE)
    annotation class State

    companion object {
        const val STATE_NORMAL = 0
        const val STATE_ENABLED = 1
        /**
         * Disabled is -1, so normal keeps the zero default of an Int.
         */
        const val STATE_DISABLED = -1
    }

    @State
    var state = STATE_NORMAL

    /**
     * Stays zero until setEnabledIcons assigns it; the disabled pair below likewise waits for
     * setDisabledIcons.
     */
    var enabledOuterResId = 0

    var enabledInnerResId = 0

    var disabledOuterResId = 0

    var disabledInnerResId = 0

    constructor()

    /**
     * Unlike the base constructor, this one takes no icon ids and copies no byte map. The outer
     * icon keeps the base default and the inner icon stays zero until setNormalIcons runs.
     */
    constructor(item: DownButtonItem, @StringRes titleResId: Int, @State state: Int = STATE_NORMAL) {
        this.type = item.emOperationType
        this.priority = item.uPriority
        this.title = item.strName ?: ""
        this.outerIconUrl = item.strSmallIcon
        this.innerIconUrl = item.strBigIcon
        item.mapExt?.forEach {
            this.extMap[it.key] = it.value
        }

        this.titleResId = titleResId
        this.state = state
    }

    /**
     * Sets the base icon ids used in the normal state and returns this for chaining, e.g.
     * StateOperationModel(item, id).setNormalIcons(a, b).setEnabledIcons(c, d).
     */
    fun setNormalIcons(outer: Int, inner: Int): StateOperationModel {
        this.outerIconResId = outer
        this.innerIconResId = inner
        return this
    }

    fun setEnabledIcons(outer: Int, inner: Int): StateOperationModel {
        this.enabledOuterResId = outer
        this.enabledInnerResId = inner
        return this
    }

    fun setDisabledIcons(outer: Int, inner: Int): StateOperationModel {
        this.disabledOuterResId = outer
        this.disabledInnerResId = inner
        return this
    }

    /**
     * Adds the state and the icon ids for each state to the base fields; the ext maps and dotTips
     * are left out.
     */
    override fun toString(): String {
        var msg = "StateOperationModel("
        msg += "type=$type,"
        msg += "priority=$priority,"
        msg += "title=$title,"
        msg += "titleResId=$titleResId,"
        msg += "state=$state,"
        msg += "outerIconResId=$outerIconResId,"
        msg += "outerIconUrl=$outerIconUrl,"
        msg += "innerIconResId=$innerIconResId,"
        msg += "innerIconUrl=$innerIconUrl,"
        msg += "enabledOuterResId=$enabledOuterResId,"
        msg += "enabledInnerResId=$enabledInnerResId,"
        msg += "disabledOuterResId=$disabledOuterResId,"
        msg += "disabledInnerResId=$disabledInnerResId)"
        return msg
    }
}
