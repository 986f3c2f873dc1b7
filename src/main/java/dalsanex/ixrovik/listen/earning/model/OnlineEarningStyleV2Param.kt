/*
 * Serializable wrapper around an optional FloatEntry list that stays null when nothing is
 * supplied.
 */
package dalsanex.ixrovik.listen.earning.model

import java.io.Serializable

data class OnlineEarningStyleV2Param(

    val floatEntrys: List<FloatEntry>? = null,

) : Serializable {

    companion object {
        private const val serialVersionUID = -102084567675L
    }
}
