/*
 * Copies the sequence id, game type and session id of a GameCenterCoreGameVO into a plain object
 * that has a readable toString.
 */
package com.lordaren.rif.business.module.gamecenter.model

import proto_game_center_webapp.GameCenterCoreGameVO

/**
 * 当前抽成的游戏信息
 */
class GameCenterCoreInfo {
    /**序列号时间戳 */
    var seqId: Long = 0

    /**返回emGameType， 游戏类型 */
    var gameType: @GameCenterType Int = 0

    /**
     *     游戏场次Id
     */
    var strGameSessionId: String = ""

    override fun toString(): String {
        // For type 2, session "s1" and seq 5 this gives GameCenterCoreInfo:{type:2, SessionId:s1,
        // seq:5}.
        return "GameCenterCoreInfo:{" + "type:" + gameType + ", " + "SessionId:" + strGameSessionId + ", " + "seq:" + seqId + "}"
    }

    companion object {
        fun obtain(core: GameCenterCoreGameVO): GameCenterCoreInfo {
            val obj = GameCenterCoreInfo()
            obj.seqId = core.lSeqId
            obj.gameType = core.emGameType
            obj.strGameSessionId = core.strGameSessionId

            return obj
        }
    }
}
