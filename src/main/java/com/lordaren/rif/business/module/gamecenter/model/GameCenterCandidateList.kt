/*
 * Builds a candidate page from a GameCenterGetCandidateListRsp, with paging info from
 * CandidateListPageInfo.obtain and each candidate from GameCenterCandidateUser.obtain, kept in
 * response order.
 */
package com.lordaren.rif.business.module.gamecenter.model

import proto_game_center_webapp.GameCenterGetCandidateListRsp

class GameCenterCandidateList {
    var pageInfo: CandidateListPageInfo? = null
    var candidates: ArrayList<GameCenterCandidateUser>? = null

    companion object {
        fun obtain(rsp: GameCenterGetCandidateListRsp): GameCenterCandidateList {
            val obj = GameCenterCandidateList()
            obj.pageInfo = CandidateListPageInfo.obtain(rsp.stPassBack) // 分页信息

            // The candidates field stays null, not empty, when the response has no candidates, so
            // callers must check for null.
            if (!rsp.vecCandidates.isNullOrEmpty()) {
                obj.candidates = ArrayList<GameCenterCandidateUser>()
                rsp.vecCandidates.forEach {
                    obj.candidates?.add(GameCenterCandidateUser.obtain(it))
                }
            }

            return obj
        }


    }
}
