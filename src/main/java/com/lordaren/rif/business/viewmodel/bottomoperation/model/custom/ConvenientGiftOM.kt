/*
 * Bottom-bar model for the convenient-gift button: it reuses the base model's title and inner icon
 * and adds a running flag, a fixed prompt cap and gift data parsed from the item's extension map.
 * Callers switch the state through the chainable setState and read the gift info on demand.
 */
package com.lordaren.rif.business.viewmodel.bottomoperation.model.custom

import androidx.annotation.IntDef
import com.lordaren.rif.business.R
import com.lordaren.rif.business.viewmodel.advert.model.ConvenientGiftInfo
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationModel
import com.lordaren.rif.common.utils.JsonUtils
import com.lordaren.rif.config.AppBuildConfig
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import proto_quick_gift_toast.QuickGiftInfo
import proto_room_down_button_webapp.DownButtonItem

/**
 * 礼物微贴操作model
 */
class ConvenientGiftOM(val item: DownButtonItem) : OperationModel(
    item
    , R.string.rif_business_bottom_operation_title_convenient_gift
    , 0
    , R.drawable.rif_business_bottom_operation_convenient_gift_default_icon
) {
    /**
     * A plain Int that starts as NORMAL and is checked only by lint through State.
     */
    internal var state = State.NORMAL

    // 最大提示值
    var maxValue = 3000L
        /**
         * Outside code can read this cap but cannot assign it.
         */
        private set

    //range icon
    private var iconUrl = ""

    val cGInfo: ConvenientGiftInfo?
        get() {
            // Parses again on every read, with no caching; if the parse returns null, the whole
            // getter returns null.
            val quickGiftInfo = JsonUtils.fromJson(getMapExtByte("quickGift"), QuickGiftInfo::class.java) ?: return null
            return ConvenientGiftInfo.obtain(quickGiftInfo)
        }

    fun getState(): Int {
        return state
    }

    /**
     * Returns this so that a caller can chain it right after construction.
     */
    fun setState(@State state: Int): ConvenientGiftOM {
        this.state = state
        return this
    }

    @Retention(AnnotationRetention.SOURCE)
    @Target(
        AnnotationTarget.CLASS
        , AnnotationTarget.TYPE
        , AnnotationTarget.VALUE_PARAMETER
    )
    @IntDef(
        State.NORMAL
        , State.RUNNING
    )
    annotation class State {
        companion object {
            const val NORMAL = 1
            const val RUNNING = 2
        }
    }

    override fun toString(): String {
        val builder = StringBuilder("ConvenientGiftOM:")
        builder.append("state:" + state + ", ")
        if (AppBuildConfig.DEBUG) {
            builder.append("iconUrl:$iconUrl")
        }
        return builder.toString()
    }
}
