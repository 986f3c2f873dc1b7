/*
 * Serializable report of a home floating-window claim result: state 0 means failure and 1 success,
 * with an optional failure reason in desc.
 */
package dalsanex.ixrovik.analytic.tme.model.lr.custom

import java.io.Serializable

/**
 * 用户领取悬浮小窗
 *
 */
data class HomePopupReportInfo(
    val state: Int, // 用户领取结果 :0-失败 1-成功
    val desc: String? = null // 用户领取失败的原因描述
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -10208675778
        const val STATE_FAIL = 0
        const val STATE_SUCCESS = 1
    }
}
