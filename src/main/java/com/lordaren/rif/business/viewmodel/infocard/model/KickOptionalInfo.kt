/*
 * Copies kick options from a KickOptional proto into a plain model: the kick type, its description
 * text, the duration in seconds and the editable text.
 */
package com.lordaren.rif.business.viewmodel.infocard.model

import proto_room_manage.KickOptional

/**
 * 信息卡片踢人信息。
 */
class KickOptionalInfo {

    var kickType: Int = 0   //踢人类型：0=禁止该场直播所有权限  1=禁止查看直播内容  2=禁止该场直播聊天   3=禁止该场直播所有权限
    var explain: String? = null // 踢人类型文案描述
    var kickOutSecond: Int = 0  //踢人时间，秒
    var remainder: String? = null   //编辑文案

    companion object {
        /**
         * Each field is copied one to one with no conversion or checks, and explain and remainder
         * are nullable.
         */
        fun obtain(resp: KickOptional): KickOptionalInfo {
            val info = KickOptionalInfo()
            info.kickType = resp.emKickType
            info.explain = resp.strExplain
            info.kickOutSecond = resp.iKickOutSecond
            info.remainder = resp.strRemainder
            return info
        }
    }
}
