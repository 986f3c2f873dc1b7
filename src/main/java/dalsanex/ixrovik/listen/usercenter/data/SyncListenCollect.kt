package dalsanex.ixrovik.listen.usercenter.data

import java.io.Serializable

/** A listen collection (folder of resources) as the user's collections sync it: its id, name, cover and count. */
data class SyncListenCollect(
    var folderId: Long = 0,
    var name: String? = null,
    var cover: String? = null,
    var entityCount: Int = 0
) : Serializable
