/*
 * Maps a candidate list response to the model through GameCenterCandidateList.obtain. The private
 * constructor leaves instance as the only object, and since it holds no state every request reuses
 * it.
 */
package com.lordaren.rif.business.module.gamecenter

import com.lordaren.rif.business.module.gamecenter.model.GameCenterCandidateList
import io.reactivex.functions.Function
import proto_game_center_webapp.GameCenterGetCandidateListRsp

internal class CandidateListMapper private constructor() : Function<GameCenterGetCandidateListRsp, GameCenterCandidateList> {
    companion object {
        val instance = CandidateListMapper()
    }

    override fun apply(it: GameCenterGetCandidateListRsp): GameCenterCandidateList {
        return GameCenterCandidateList.obtain(it)
    }
}
