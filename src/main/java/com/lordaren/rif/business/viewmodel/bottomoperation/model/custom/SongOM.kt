package com.lordaren.rif.business.viewmodel.bottomoperation.model.custom

import com.lordaren.rif.business.R
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationModel
import proto_room_down_button_webapp.DownButtonItem

/**
 * @Desc 点歌操作model
 */
class SongOM(item: DownButtonItem) :
    OperationModel(
        item
        , R.string.rif_business_bottom_operation_title_song
        , R.drawable.rif_business_bottom_operation_outer_icon_song
        , R.drawable.rif_business_bottom_operation_inner_icon_song
    ) {

}
