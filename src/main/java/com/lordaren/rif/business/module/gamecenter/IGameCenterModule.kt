/*
 * Game center module contract: RxJava Singles for switch queries, switch changes and paged
 * candidate lists, plus synchronous getters over the last switch result.
 */
package com.lordaren.rif.business.module.gamecenter

import com.lordaren.rif.business.module.gamecenter.model.CandidateListPageInfo
import com.lordaren.rif.business.module.gamecenter.model.GameCenterCandidateList
import com.lordaren.rif.business.module.gamecenter.model.GameCenterSwitchStatus
import com.lordaren.rif.framework.module.ListenableModule
import io.reactivex.Single

interface IGameCenterModule : ListenableModule<GameCenterListener> {
    fun queryGameCenterSwitchStatus(): Single<GameCenterSwitchStatus>
    fun enableAnchorLink(isEnable: Boolean): Single<GameCenterSwitchStatus>
    fun enableAnchorPK(isEnable: Boolean): Single<GameCenterSwitchStatus>
    fun getAnchorLinkForbiddenTips(): String?
    fun getAnchorPKForbiddenTips(): String?
    fun isAnchorLinkEnable(): Boolean
    fun isAnchorPKEnable(): Boolean
    /**
     * pageInfo may be null, and the call then sends no pass-back value.
     */
    fun getLinkCandidateList(pageInfo: CandidateListPageInfo?): Single<GameCenterCandidateList>
    fun getPKCandidateList(pageInfo: CandidateListPageInfo?): Single<GameCenterCandidateList>
}
