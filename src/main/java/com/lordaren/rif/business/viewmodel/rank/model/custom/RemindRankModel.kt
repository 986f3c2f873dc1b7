/*
 * Remind rank item that fixes its name and RankType.REMIND, inheriting all fields and click
 * handling from RankModel.
 */
package com.lordaren.rif.business.viewmodel.rank.model.custom

import com.lordaren.rif.business.viewmodel.rank.model.RankModel
import com.lordaren.rif.business.viewmodel.rank.model.RankType

class RemindRankModel : RankModel("RemindRankModel", RankType.REMIND) {
    companion object {
        private const val TAG = "RemindRankModel"
    }

}
