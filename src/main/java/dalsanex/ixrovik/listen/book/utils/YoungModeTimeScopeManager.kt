/*
 * Holds one shared young-mode time scope and a checking flag, which change only through its
 * methods; getInstance returns the single instance.
 */
package dalsanex.ixrovik.listen.book.utils

import dalsanex.ixrovik.listen.book.data.YoungModeTimeScopeData

/**
 * 青少年模式的时段提醒：保存同步来的可收听时段，startCheck 之后按该时段检查，stopCheck 结束检查
 */
class YoungModeTimeScopeManager private constructor() {

    /** 当前的可收听时段，同步前为 null */
    var timeScope: YoungModeTimeScopeData? = null
        private set

    /** 是否正在按时段检查 */
    var isChecking = false
        private set

    fun updateTimeScope(scope: YoungModeTimeScopeData) {
        timeScope = scope
    }

    fun startCheck() {
        isChecking = true
    }

    fun stopCheck() {
        isChecking = false
    }

    companion object {
        /**
         * Created with the companion, and the private constructor keeps it the only instance.
         */
        private val INSTANCE = YoungModeTimeScopeManager()

        @JvmStatic
        fun getInstance(): YoungModeTimeScopeManager = INSTANCE
    }
}
