/*
 * Microphone button model built on StateOperationModel, which takes separate icon pairs for the
 * enabled and disabled looks instead of single icons.
 */
package com.lordaren.rif.business.viewmodel.bottomoperation.model.custom

import com.lordaren.rif.business.R
import com.lordaren.rif.business.viewmodel.bottomoperation.model.StateOperationModel
import proto_room_down_button_webapp.DownButtonItem

/**
 * @Desc 麦克风操作model
 */
class MicrophoneOM(item: DownButtonItem) :
    StateOperationModel(
        item
        , R.string.rif_business_bottom_operation_title_microphone
        , 1
    ) {

    /**
     * Runs after the superclass constructor, so the base class's own construction cannot see these
     * pairs; each pair is given outer icon first, then inner.
     */
    init {
        setEnabledIcons(
            R.drawable.rif_business_bottom_operation_outer_icon_microphone_enabled
            , R.drawable.rif_business_bottom_operation_inner_icon_microphone_enabled
        )
        setDisabledIcons(
            R.drawable.rif_business_bottom_operation_outer_icon_microphone_disabled
            , R.drawable.rif_business_bottom_operation_inner_icon_microphone_disabled
        )
    }
}
