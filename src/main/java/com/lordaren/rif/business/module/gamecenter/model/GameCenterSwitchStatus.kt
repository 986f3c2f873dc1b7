/*
 * Copies the per-key switch flags and muted tips of a GameCenterAnchorSwitchRsp into two new
 * HashMaps.
 */
package com.lordaren.rif.business.module.gamecenter.model

import proto_game_center_webapp.GameCenterAnchorSwitchRsp

class GameCenterSwitchStatus {
    /** 游戏开关状态 */
    var mapSwitchFlag: HashMap<Int, Boolean>? = null

    /** 如果某个游戏被禁止，是否返回禁止的原因，返回Tips */
    var mapForbiddenFlag: HashMap<Int, String>? = null

    companion object {
        fun obtain(rsp: GameCenterAnchorSwitchRsp): GameCenterSwitchStatus {
            val obj = GameCenterSwitchStatus()

            (rsp.mapSwitchFlag)?.let {
                // A null or empty source map leaves the field null rather than an empty map.
                if (it.isNotEmpty()) {
                    obj.mapSwitchFlag = hashMapOf()

                    it.entries.forEach {
                        obj.mapSwitchFlag?.put(it.key, it.value)
                    }
                }
            }

            (rsp.mapMutedTips)?.let {
                if (it.isNotEmpty()) {
                    obj.mapForbiddenFlag = hashMapOf()

                    it.entries.forEach {
                        // Null tips become "", so each key copied from mapMutedTips maps to a
                        // non-null string; for example, {2: null} gives {2=""}.
                        obj.mapForbiddenFlag?.put(it.key, it.value ?: "")
                    }
                }
            }

            return obj
        }
    }
}
