package dalsanex.ixrovik.listen.childrenradio.model

import dalsanex.ixrovik.basedata.BaseModel

/**
 * A children's radio: what it plays now (its period, from periodStart to periodEnd, seconds of
 * the day), its type (the age it suits: 1 all, 2 under one, 3 one year, 4 two years, 5 three to
 * five), the resource it plays from and its VIP state.
 */
data class ChildrenRadioApiItem(
    val radioId: Long = 0,
    val radioName: String? = null,
    val catType: Int = 0,
    val playCountStr: String? = null,
    val periodStr: String? = null,
    val periodStart: Long = 0,
    val periodEnd: Long = 0,
    val periodName: String? = null,
    val vipStatus: Int = 0,
    val parentId: Long = 0L,
    val parentName: String? = null,
    val category: String? = null,
    val pic: String? = null,
    val radioType: Int = 0
) : BaseModel()

/** The children's radios the channel recommends. */
class ChildrenRadioData(
    val list: List<ChildrenRadioApiItem>? = null
) : BaseModel()
