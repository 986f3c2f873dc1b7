/*
 * Normal rank item that fixes its name and RankType.NORMAL, inheriting all fields and click
 * handling from RankModel.
 */
package com.lordaren.rif.business.viewmodel.rank.model.custom

import com.lordaren.rif.business.viewmodel.rank.model.RankModel
import com.lordaren.rif.business.viewmodel.rank.model.RankType

class NormalRankModel : RankModel("NormalRankModel", RankType.NORMAL) {
    companion object {
        private const val TAG = "NormalRankModel"
    }
}
