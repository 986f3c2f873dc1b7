/*
 * Describes one ad fill entry; numbers default to zero, text and nested media parts to null.
 */
package dalsanex.ixrovik.commonlib.advert.data

import dalsanex.ixrovik.commonlib.basedata.BaseModel

data class KGAdFillInfo(
    val advertType: Int = 0,
    val advertId: Long = 0,
    val format: Int = 0,
    val kugouId: String? = null,
    val roomId: String? = null,
    val picture: KGAdFillInfoPic? = null,
    val video: KGAdFillInfoVideo? = null,
    val isVoiceStar: Int = 0,
    val entryId: String? = null, // 广告标识id
) : BaseModel() {

    /**
     * Null whenever picture or its url is null.
     */
    val imgUrl:String?
        get() = picture?.url

}
