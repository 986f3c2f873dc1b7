package com.lordaren.rif.business.viewmodel.bottomoperation.model.custom

import androidx.annotation.ColorInt
import com.lordaren.rif.business.R
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationModel
import proto_room_down_button_webapp.DownButtonItem

/**
 * @Desc PK操作model: the PK button of the bottom bar, with the PK's state (0 idle, 1 preparing,
 * 2 starting, 3 running), the peer's logo and the room's theme colour.
 */
class PKOM(item: DownButtonItem) :
    OperationModel(
        item
        , R.string.rif_business_bottom_operation_title_pk
        , R.drawable.rif_business_bottom_operation_outer_icon_pk
        , R.drawable.rif_business_bottom_operation_inner_icon_pk
    ) {

    private var stateValue = 0
    private var logoUrlValue = ""
    private var themeColorValue = 0

    val state: Int get() = stateValue
    val logoUrl: String get() = logoUrlValue
    @get:ColorInt
    val themeColor: Int get() = themeColorValue

    /**
     * Returns this so setState, setLogoUrl and setThemeColor can be chained.
     */
    fun setState(state: Int): PKOM {
        stateValue = state
        return this
    }

    fun setLogoUrl(logoUrl: String): PKOM {
        logoUrlValue = logoUrl
        return this
    }

    fun setThemeColor(@ColorInt themeColor: Int): PKOM {
        themeColorValue = themeColor
        return this
    }
}
