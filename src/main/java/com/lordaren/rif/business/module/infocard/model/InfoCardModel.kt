/*
 * View data for a user info card, filled in one pass by obtain from a UserInfoCardRsp. Plain
 * fields are copied and two booleans are read from status bits. Kick options, button ids and the
 * fan and follow counts come from the response's lists and map.
 */
package com.lordaren.rif.business.module.infocard.model

import com.lordaren.rif.business.viewmodel.infocard.model.KickOptionalInfo

import proto_across_follow.UserInfoCardRsp

class InfoCardModel {
    /**
     * 用户id
     */
    var uid = 0L

    /**
     * 用户昵称
     */
    var name: String? = null

    /**
     * 用户头像
     */
    var logo: String? = null

    var ifpicurl: String? = null

    /**
     * 简介
     */
    var desc: String? = null

    /**
     * 关注状态，true:已关注，false:未关注
     */
    var followed = false

    /**
     * 禁言状态，true：禁言，false：允许发言
     */
    var forbid = false

    /**
     * 用户角色
     */
    var identity = 0

    /**
     * 扩展信息
     */
    var extMap: Map<String, String>? = null

    /**
     * 粉丝数
     */
    var fansNum: String? = null

    /**
     * 关注数
     */
    var concernNum: String? = null

    /**
     * Created empty for each instance and only appended to by obtain; a null response list leaves
     * it empty.
     */
    val kickOptional = ArrayList<KickOptionalInfo>()

    val btnOptional = ArrayList<Int>()

    var type = 0
    var showTips = false
    var targetPlatformId: Int = 0

    companion object {
        fun obtain(resp: UserInfoCardRsp): InfoCardModel {
            return InfoCardModel().apply {
                uid = resp.lUid
                name = resp.strNick
                logo = resp.strLogo
                desc = resp.strDesc
                identity = resp.emUserRole
                // Status 5, with bits 0x04 and 0x01 set, makes followed and forbid both true;
                // status 4 makes only followed true.
                followed = (resp.emUserCardStatus and 0x04) != 0
                forbid = (resp.emUserCardStatus and 0x01) != 0
                resp.vctKickOptionals?.forEach { item ->
                    kickOptional.add(
                        KickOptionalInfo.obtain(
                            item
                        )
                    )
                }
                resp.vctButtonList?.forEach { btnOptional.add(it) }
                // The counts stay null when extMap or either key is absent, and the model's own
                // extMap field is not filled here.
                resp.extMap?.let {
                    fansNum = it["fans_num"]
                    concernNum = it["follow_num"]
                }
            }
        }
    }
}
