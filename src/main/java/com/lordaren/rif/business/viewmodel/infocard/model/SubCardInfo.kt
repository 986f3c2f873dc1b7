/*
 * Holds display and jump data for one sub-card on the info card: the background, icon, progress
 * bar, front and back titles and a jump target. getIconResourcePath gives an empty string when no
 * icon info is set.
 */
package com.lordaren.rif.business.viewmodel.infocard.model

import com.lordaren.rif.business.viewmodel.enterroomnotice.model.ResourcePathInfo

/**
 * 信息卡片子卡片信息。
 */
class SubCardInfo {
    /**
     * String fields default to empty and Int fields to 0, so an unset sub-card has no jump URL and
     * a jumpType outside the listed values 1 to 3.
     */
    var subCardViewBg: String = ""   //子卡片背景
    var reportID: Long = 0   //上报id
    var level: Int = 0 //主卡牌等级(1~5,1等级最低,5最高)
    var resourcePathInfo: ResourcePathInfo? = null //卡片左侧icon
    var backProcessBg: String = ""   //卡片背景进度条背景
    var backProcess: Int = 0   //卡片背景进度条百分比(0~100)，0~5
    var frontTitle: String = ""  //卡片正面主标题
    var frontSubTitle: String = ""   //卡片正面子标题
    var backTitle: String = ""   //卡片背面标题
    var backSubTitle: String = ""    //卡片背面副标题
    var jumpType: Int = 0    //跳转方式，1：webView打开，2：外部打开，3：打开Uid主页
    var jumpURL: String = ""    //跳转地址
    var isGray: Int = 0  //0：是动画，1：不是动画
    var isSkip: Int = 0  //0：跳过不可跳转的，1：允许可跳转

    fun getIconResourcePath(): String {
        return resourcePathInfo?.getResourcePath() ?: ""
    }

    companion object {
        fun obtain(resp: SubCardInfo?): SubCardInfo {
            val info = SubCardInfo()

            return info
        }
    }
}
