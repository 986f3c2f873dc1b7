package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel

/** A novel preference type the user can pick: its key, its name and the sub-channels it covers. */
class PreferenceData : BaseModel() {
    var preferenceType: String? = null
    var preferenceName: String? = null
    var subChannelNameList: List<String>? = null
}
