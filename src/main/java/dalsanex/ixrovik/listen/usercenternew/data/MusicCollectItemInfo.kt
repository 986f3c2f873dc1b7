/*
 * Model for one collected song entry.
 */
package dalsanex.ixrovik.listen.usercenternew.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * All properties are vals with defaults, so any subset may be passed; the three Int flags default
 * to 0.
 */
data class MusicCollectItemInfo(
    val songName: String? = null,
    val albumName: String? = null,
    val singerMid: String? = null,
    val favFlag: Int = 0,
    val songMid: String? = null,
    val albumMid: String? = null,
    val permission: String? = null,
    val mediaMid: String? = null,
    val pic: String? = null,
    val singerName: String? = null,
    val trace: String? = null,
    val likeFlag: Int = 0,
    val paymentMod: Int = 0
): BaseModel()
