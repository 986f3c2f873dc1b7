package dalsanex.ixrovik.commonlib.search.modle

import dalsanex.ixrovik.listen.search.data.HotKeyTypeSearchInfo
import java.io.Serializable

/** The server's hot keys: status 0 on success, with the modules of keys. */
data class HotKeyDataResult(
    var status: Int = 0,
    var msg: String? = null,
    var types: List<HotKeyTypeSearchInfo>? = null
) : Serializable
