package dalsanex.ixrovik.listen.search.data

import java.io.Serializable

/** A module of hot keys: its id, title and type (106 a single ranked list), with its keys. */
data class HotKeyTypeSearchInfo(
    var id: Long = 0,
    var type: Int = 0,
    var moduleTitle: String? = null,
    var data: List<HotSearchInfo>? = null
) : Serializable
