/*
 * Bottom-bar model for the link-mic button. It holds a five-value state plus a room theme color
 * and a logo URL, which the rendering side reads back through getters. Each setter returns this,
 * so a caller can set several fields in one chained expression. The state is private and readable
 * only through getLinkState, and toString prints the logo only in debug builds.
 */
package com.lordaren.rif.business.viewmodel.bottomoperation.model.custom

import androidx.annotation.ColorInt
import androidx.annotation.IntDef
import com.lordaren.rif.business.R
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationModel
import com.lordaren.rif.config.AppBuildConfig
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import proto_room_down_button_webapp.DownButtonItem

/**
 * @Desc 连麦操作model
 */
class LinkOM(item: DownButtonItem) :
    OperationModel(
        item
        , R.string.rif_business_bottom_operation_title_link
        , R.drawable.rif_business_bottom_operation_outer_icon_link_enabled
        , R.drawable.rif_business_bottom_operation_inner_icon_link
    ) {

    /**
     * Starts at NORMAL (0), and only setState changes it.
     */
    private var state = State.NORMAL

    //房间主题风格
    @ColorInt
    internal var themeColor = 0
    /**
     * Like themeColor, this field can be reached directly within the module as well as through its
     * getter and setter.
     */
    internal var logoUrl = ""

    fun getLinkState(): Int {
        return state
    }

    fun setState(@State state: Int): LinkOM {
        this.state = state
        return this
    }

    fun setThemeColor(themeColor: Int): LinkOM {
        this.themeColor = themeColor
        return this
    }

    fun setLogoUrl(logoUrl: String): LinkOM {
        this.logoUrl = logoUrl
        return this
    }

    fun getLogoUrl(): String {
        return logoUrl
    }

    fun getThemeColor(): Int {
        return themeColor
    }

    @Retention(AnnotationRetention.SOURCE)
    @Target(
        AnnotationTarget.CLASS
        , AnnotationTarget.TYPE
        , AnnotationTarget.VALUE_PARAMETER
    )
    @IntDef(
        State.NORMAL
        , State.ACCEPTING
        , State.INVITING
        , State.RUNNING
        , State.FORBIDDEN
    )
    annotation class State {
        companion object {
            const val NORMAL = 0

            /** 等待接收 上麦邀请  */
            const val ACCEPTING = 1

            /** 等待 对方接受 上麦邀请  */
            const val INVITING = 2

            const val RUNNING = 3

            /** 禁止上麦 */
            const val FORBIDDEN = 4
        }
    }

    override fun toString(): String {
        val builder = StringBuilder("LinkOM:")
        builder.append("state:" + state + ", ")
        if (AppBuildConfig.DEBUG) {
            builder.append("logo:$logoUrl")
        }
        return builder.toString()
    }
}
