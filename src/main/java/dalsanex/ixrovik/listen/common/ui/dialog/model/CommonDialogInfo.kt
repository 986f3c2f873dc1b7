/*
 * Server popup data whose every field has a default, so it can be built with no arguments.
 */
package dalsanex.ixrovik.listen.common.ui.dialog.model

import java.io.Serializable

/**
 * 服务端下发的通用型弹窗数据：模板地址与类型、弹窗窗口配置、过期时间
 */
data class CommonDialogInfo(
    var popupId: Long = 0,
    var templateType: Int = 0,
    var templateUrl: String = "",
    var popupWindows: String? = null,
    var expireTime: Long = 0,
) : Serializable {
    companion object {
        /**
         * Fixed serialization version for saved copies.
         */
        private const val serialVersionUID = 1L
    }
}
