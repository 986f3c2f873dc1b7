package com.lordaren.rif.business.viewmodel.bottomoperation.model.custom

import androidx.annotation.IntDef
import com.lordaren.rif.business.R
import com.lordaren.rif.business.init.resource.gift.GiftResource
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationModel
import com.lordaren.rif.framework.core.resource.ResourceManager
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import proto_room_down_button_webapp.DownButtonItem

/**
 * @Desc 礼物操作model
 */
class GiftOM(item: DownButtonItem) :
    OperationModel(
        item
        , R.string.rif_business_bottom_operation_title_gift
        , ResourceManager.require(GiftResource::class.java).getBottomOperationOuterIcon()
        , R.drawable.rif_business_bottom_operation_inner_icon_gift
    ) {
    /**
     * Starts in NORMAL (1); only setState changes it.
     */
    internal var state = State.NORMAL

    fun getState(): Int {
        return state
    }

    /**
     * Returns this so calls can be chained.
     */
    fun setState(@State state: Int): GiftOM {
        this.state = state
        return this
    }

    /**
     * Allowed values are NORMAL (1) and PKG_UPDATE (2). SOURCE retention means lint alone checks
     * them.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(
        AnnotationTarget.CLASS
        , AnnotationTarget.TYPE
        , AnnotationTarget.VALUE_PARAMETER
    )
    @IntDef(
        State.NORMAL
        , State.PKG_UPDATE
    )
    annotation class State {
        companion object {
            const val NORMAL = 1
            const val PKG_UPDATE = 2
        }
    }
}
