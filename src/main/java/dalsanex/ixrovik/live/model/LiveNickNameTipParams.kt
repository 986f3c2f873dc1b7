/*
 * Nickname tip settings; the fixed serialVersionUID lets stored copies load after compatible class
 * changes.
 */
package dalsanex.ixrovik.live.model

import java.io.Serializable

data class LiveNickNameTipParams(
    val text: String? = null,
    val day: Int = 2,
    val on: Int = 0
) : Serializable {
    companion object {
        private const val serialVersionUID = -18L
    }
}
