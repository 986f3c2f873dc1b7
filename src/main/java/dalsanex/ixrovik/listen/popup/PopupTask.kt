/*
 * PopupManager orders this entry by level (higher first), then by priority (lower first). The
 * default Int.MAX_VALUE priority therefore sorts last within its level. The random uuid is what
 * dismissPopup matches to remove or close the entry.
 */
package dalsanex.ixrovik.listen.popup

import dalsanex.ixrovik.listen.popup.model.PopupConfig
import java.util.UUID

/**
 * 弹窗队列中的一个任务：来源前缀、级别、优先级、服务端配置、展示回调与数据
 */
class PopupTask {
    val uuid: String = UUID.randomUUID().toString()
    var prefix: String = ""
        private set
    var level: Int = 0
    var priority: Int = Int.MAX_VALUE
    var popupConfig: PopupConfig? = null
    var popupCallback: PopupCallback? = null
    var targetBizType: List<Int>? = null
    var targetPage: List<Int>? = null
    var data: Any? = null

    val config: PopupConfig?
        get() = popupConfig

    fun logPrefix(prefix: String) {
        this.prefix = prefix
    }

    override fun toString(): String =
        "PopupTask(prefix=$prefix, level=$level, priority=$priority, bizType=${popupConfig?.bizType}, uuid=$uuid)"
}
