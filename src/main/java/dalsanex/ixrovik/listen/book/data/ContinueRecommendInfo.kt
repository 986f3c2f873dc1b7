package dalsanex.ixrovik.listen.book.data

import java.io.Serializable

/**
 * What to listen to next when a resource ends: the recommended items, with the ended resource and
 * its urge counts filled in by the player.
 */
class ContinueRecommendInfo : Serializable {
    var srcType: Int = 0
    var itemList: List<Item>? = null
    var entityId: Long = 0
    var entityType: Int = 0
    var entityName: String = ""
    var cover: String = ""
    var urgenceCount: Long = 0
    var isUrgence: Int = 0

    /** A recommended resource (type 2 a program) and where to go on in it. */
    class Item : Serializable {
        var id: Long = 0
        var type: Int = 0
        var name: String? = null
        var cover: String? = null
        var continueSection: Int = 0
        var continueSectionId: Long = 0
    }
}
