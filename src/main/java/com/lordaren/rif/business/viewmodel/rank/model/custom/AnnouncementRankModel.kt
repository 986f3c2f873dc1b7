/*
 * Announcement rank item that fixes its name and RankType.ANNOUNCEMENT, otherwise inheriting all
 * fields and click handling from RankModel.
 */
package com.lordaren.rif.business.viewmodel.rank.model.custom

import com.lordaren.rif.business.viewmodel.rank.model.RankModel
import com.lordaren.rif.business.viewmodel.rank.model.RankType

class AnnouncementRankModel : RankModel("AnnouncementRankModel", RankType.ANNOUNCEMENT) {

    companion object {
        private const val TAG = "AnnouncementRankModel"
    }

}
