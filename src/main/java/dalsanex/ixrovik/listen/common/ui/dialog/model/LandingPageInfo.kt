/*
 * Serializable value naming a landing target by an entity type code and string id; its default
 * type 0 matches none of the listed codes.
 */
package dalsanex.ixrovik.listen.common.ui.dialog.model

import java.io.Serializable

data class LandingPageInfo(
    val entityType:Int = 0,
    val entityId: String = "0"
): Serializable {
    companion object {
        private const val serialVersionUID = -1026935445L

        const val TYPE_BOOK = 1 //书籍
        const val TYPE_ALBUM = 2 //专辑
        const val TYPE_MUSIC = 62 //音乐
    }
}
