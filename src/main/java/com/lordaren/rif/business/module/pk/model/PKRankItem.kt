/*
 * Converts one rank entry from a response into a mutable item holding user info, position and
 * score. User info stays null when the entry has none; position and score are copied unchanged.
 */
package com.lordaren.rif.business.module.pk.model

import com.lordaren.rif.business.module.gamecenter.model.BaseUserInfo

import proto_game_pk_webapp.PKUserRankItem

class PKRankItem {

    var userInfo: BaseUserInfo? = null
    var pos: Long = 0L
    var score: Long = 0

    companion object {
        fun obtain(info: PKUserRankItem): PKRankItem {
            return PKRankItem().apply {
                info.stUserInfo?.let {
                    userInfo = BaseUserInfo.obtain(it)
                }
                pos = info.uRankPos
                score = info.lScore
            }
        }
    }
}
