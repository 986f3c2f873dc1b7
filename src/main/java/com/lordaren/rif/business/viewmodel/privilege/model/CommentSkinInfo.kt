/*
 * Wraps a comment's skin: optional barrage border and head frame paths, nickname and text colors,
 * and a list of medals.
 */
package com.lordaren.rif.business.viewmodel.privilege.model

import java.util.ArrayList

/**
 * 弹幕皮肤信息包装类
 */
class CommentSkinInfo {
    var barrageBorder :String? = null
    var headFrame :String? = null
    var nickNameColor = ""

    var textColor = ""
    val medalList = ArrayList<MedalInfo>()

    /**
     * Both path getters give non-null views of the optional fields and return an empty string when
     * the field is unset.
     */
    val barrageBorderResourcePath: String
        get() {
            return barrageBorder ?: ""
        }
    val headFrameResourcePath: String
        get() {
            return headFrame ?: ""
        }
}
