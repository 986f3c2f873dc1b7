/*
 * Exposes a picture pendant's image link and jump link, each read lazily from the inherited
 * extension map on first access.
 */
package com.lordaren.rif.business.module.pendant.custom

import com.lordaren.rif.business.module.pendant.model.NativePendantModel
import proto_pendant_comm.PendantInfo

/**
 * 图片挂件
 */
class PicturePendantModel(info: PendantInfo) : NativePendantModel(info) {

    val pictureUrl: String? by lazy { getExtra(KEY_PICTURE_URL) }
    val jumpUrl: String? by lazy { getExtra(KEY_JUMP_URL) }
}
