package dalsanex.ixrovik.listen.youngmode.util

import dalsanex.ixrovik.baseutil.utils.KeyValueStore

/**
 * 青少年模式的状态：开关 "pref_key_open_teenager_mode" 为 0 时模式开启（YoungModeListenUtilKotlin 写入）
 */
object YoungModeUtils {

    @JvmStatic
    fun isOpen(): Boolean = KeyValueStore.getInstance().getInt("pref_key_open_teenager_mode", 1) == 0

    @JvmStatic
    fun isYoungMode(): Boolean = isOpen()

    @JvmStatic
    fun isYoungModeOpen(): Boolean = isOpen()

    /** 入口弹窗关闭时记下关闭时间 */
    @JvmStatic
    fun onEntranceDialogDismiss() {
        KeyValueStore.getInstance().putLong("pref_key_young_mode_entrance_dismiss_time", System.currentTimeMillis())
    }
}
