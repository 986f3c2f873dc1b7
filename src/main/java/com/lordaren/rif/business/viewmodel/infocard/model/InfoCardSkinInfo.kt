/*
 * Carries skin data for an info card: the avatar frame, nickname colour, left and right skin
 * images, sub-cards and medals. Each getter turns its optional ResourcePathInfo into a path string
 * and gives an empty string when that info is null.
 */
package com.lordaren.rif.business.viewmodel.infocard.model

import com.lordaren.rif.business.module.infocard.model.InfoCardModel
import com.lordaren.rif.business.viewmodel.enterroomnotice.model.ResourcePathInfo
import com.lordaren.rif.business.viewmodel.privilege.model.MedalInfo

/**
 * 信息卡片皮肤信息。
 */
class InfoCardSkinInfo {

    var headFrame: ResourcePathInfo? = null
    var nickColor: String = ""
    var left: ResourcePathInfo? = null
    var right: ResourcePathInfo? = null
    /**
     * Both lists start empty rather than null, so callers can iterate them without null checks.
     */
    var subCardList: ArrayList<SubCardInfo> = arrayListOf()
    var medalList: ArrayList<MedalInfo> = arrayListOf()

    /**
     * 头像挂件链接
     */
    fun getHeadFrameResourcePath(): String {
        return headFrame?.getResourcePath() ?: ""
    }

    /**
     * 左边皮肤图片链接
     */
    fun getLeftSkinResourcePath(): String {
        return left?.getResourcePath() ?: ""
    }

    /**
     * 右边皮肤图片链接
     */
    fun getRightSkinResourcePath(): String {
        return right?.getResourcePath() ?: ""
    }

    companion object {
        fun obtain(resp: InfoCardModel?): InfoCardSkinInfo {
            val info = InfoCardSkinInfo()

            return info
        }
    }
}
