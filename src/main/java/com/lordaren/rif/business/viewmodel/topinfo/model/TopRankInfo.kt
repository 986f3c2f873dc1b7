/*
 * Holds one ranked user's id, nickname, logo and rank value, and obtain builds one by copying
 * those four fields from a RankItem.
 */
package com.lordaren.rif.business.viewmodel.topinfo.model

import java.io.Serializable

import proto_rif_rank.RankItem

class TopRankInfo : Serializable {
    //用户id
    var uid: Long = 0

    //用户昵称
    var nick: String? = null

    //用户logo
    var logo: String? = null

    //对应排行榜的值
    var value: Long = 0

    companion object {
        /**
         * Each field is assigned directly, so these field types must stay compatible with
         * RankItem's.
         */
        fun obtain(resp: RankItem): TopRankInfo {
            val info = TopRankInfo()
            info.uid = resp.uid
            info.nick = resp.nick
            info.logo = resp.logo
            info.value = resp.value
            return info
        }
    }
}
