/*
 * Turns a paged user-rank response into a list model with page info, rule text, ranked items and
 * the anchor's total score.
 */
package com.lordaren.rif.business.module.pk.model

import proto_game_pk_webapp.PKPagedGetUserRankRsp

class PKRankList {
    var ruleText: String? = null
    var pageInfo: RankListPageInfo? = null
    var rankUserList: ArrayList<PKRankItem>? = null
    var total: Long = 0
    var isInvited: Boolean = false
    /**
     * A list that was never created also counts as empty.
     */
    fun isEmpty(): Boolean {
        return rankUserList?.isEmpty() ?: true
    }

    companion object {
        fun obtain(info: PKPagedGetUserRankRsp): PKRankList {
            return PKRankList().apply {
                pageInfo = RankListPageInfo.obtain(info.stPassBack)
                // The list and total are filled only for a non-empty page, so an empty or missing
                // page leaves rankUserList null and total 0.
                if (!info.vecRankItems.isNullOrEmpty()) {
                    rankUserList = arrayListOf()
                    info.vecRankItems?.forEach {
                        rankUserList?.add(PKRankItem.obtain(it))
                    }
                    total = info.lAnchorTotalScore
                }
                ruleText = info.strText
            }
        }
    }
}
