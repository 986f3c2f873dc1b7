/*
 * Reports whether young mode is on by asking YoungModeChecker, under three names that all give the
 * same answer, and records when the entrance dialog was closed.
 */
package dalsanex.ixrovik.listen.youngmode.util

import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import youngmode.YoungModeChecker

/**
 * 青少年模式的状态（YoungModeListenUtilKotlin 同步后的设置，见 YoungModeChecker）
 */
object YoungModeUtils {

    @JvmStatic
    fun isOpen(): Boolean = YoungModeChecker.isYoungModeOn()

    @JvmStatic
    fun isYoungMode(): Boolean = isOpen()

    @JvmStatic
    fun isYoungModeOpen(): Boolean = isOpen()

    /** 入口弹窗关闭时记下关闭时间 */
    @JvmStatic
    fun onEntranceDialogDismiss() {
        // Stores wall-clock epoch milliseconds under a fixed key, so each close overwrites the
        // previous time.
        KeyValueStore.getInstance().putLong("pref_key_young_mode_entrance_dismiss_time", System.currentTimeMillis())
    }
}
