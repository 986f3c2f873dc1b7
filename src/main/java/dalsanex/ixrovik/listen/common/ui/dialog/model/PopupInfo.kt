/*
 * Read-only popup delivery settings; every field has a default, so it can be built with no
 * arguments.
 */
package dalsanex.ixrovik.listen.common.ui.dialog.model

import java.io.Serializable

/**
 * 投放弹窗的配置：弹窗 id、延迟秒数、是否需要登录
 */
data class PopupInfo(
    val popId: Long = 0,
    val popupDelay: Int = 0,
    val isNeedLogin: Boolean = false,
) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
