/*
 * Ad data model with user, room and live status, plus candidate photos chosen by screen size.
 */
package dalsanex.ixrovik.commonlib.advert.data

import dalsanex.ixrovik.commonlib.basedata.BaseModel

/**
 * An isVoiceStar value of 1 marks a full-screen ad, and any other value uses the normal ad size.
 */
data class KGAdInfo(
        val kugouId: String? = null,
        val isVoiceStar: Int = 0,
        val roomId: String? = null,
        val liveStatus: Int = 0,
        val from: String? = null,
        val splashType: String? = null,
        val photoList: List<KGAdPhotoInfo>? = null): BaseModel()
