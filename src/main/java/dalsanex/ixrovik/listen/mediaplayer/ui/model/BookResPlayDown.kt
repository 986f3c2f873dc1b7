package dalsanex.ixrovik.listen.mediaplayer.ui.model

import java.io.Serializable

/**
 * The server's answer whether a chapter may play (or play from its download) in a quality and
 * effect: [action] 1 allows it; any other says what the user is shown (2/8 members' panel, 3/4
 * free-listening, 5 device limit, 7 super members' panel, 0/9 a message). [pathMeta] names the
 * download the answer is about.
 */
data class BookResPlayDown(
    val action: Int = 0,
    val pathMeta: String? = null,
) : Serializable {
    fun authSuccess(): Boolean = action == 1
}
