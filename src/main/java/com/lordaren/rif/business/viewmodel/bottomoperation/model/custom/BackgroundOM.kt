package com.lordaren.rif.business.viewmodel.bottomoperation.model.custom

import com.lordaren.rif.business.R
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationModel
import proto_room_down_button_webapp.DownButtonItem

/**
 * @Desc 背景操作model
 */
class BackgroundOM(item: DownButtonItem) :
    OperationModel(
        item
        , R.string.rif_business_bottom_operation_title_background
        , 0
        , R.drawable.rif_business_bottom_operation_inner_icon_background
    ) {

}
