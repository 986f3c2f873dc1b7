package com.lordaren.rif.business.viewmodel.bottomoperation.model.custom

import com.lordaren.rif.business.R
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationModel
import proto_room_down_button_webapp.DownButtonItem

/**
 * @Desc 更多操作model
 */
class MoreOM(item: DownButtonItem) :
    OperationModel(
        item
        , R.string.rif_business_bottom_operation_title_more
        , R.drawable.rif_business_bottom_operation_outer_icon_more
        , 0
    ) {

}
