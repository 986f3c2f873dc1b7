/*
 * Sends game center switch and candidate list requests for this platform and returns them as
 * RxJava Singles observed on the main thread scheduler. Each successful switch response is cached
 * in gameCenterSwitchStatus. The synchronous tip and enable getters read only that cache, so they
 * reflect the latest response and return defaults until one arrives. Type 1 selects the link
 * variant and type 2 the PK variant throughout. Errors are logged by the consumer classes and
 * still reach subscribers.
 */
package com.lordaren.rif.business.module.gamecenter

import com.lordaren.rif.business.module.gamecenter.case_.CandidateListRequestCase
import com.lordaren.rif.business.module.gamecenter.case_.SwitchRequestCase
import com.lordaren.rif.business.module.gamecenter.model.CandidateListPageInfo
import com.lordaren.rif.business.module.gamecenter.model.GameCenterCandidateList
import com.lordaren.rif.business.module.gamecenter.model.GameCenterSwitchStatus
import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.service.thread.RxSchedulers
import io.reactivex.Single
import io.reactivex.functions.Function
import proto_game_center_webapp.GameCenterAnchorSwitchReq
import proto_game_center_webapp.GameCenterAnchorSwitchRsp
import proto_game_center_webapp.GameCenterGetCandidateListReq

class GameCenterModule : BaseModule<GameCenterListener, IGameCenterModule>(), IGameCenterModule {

    companion object {
        private const val TAG = "GameCenterModule"
    }

    /**
     * Null until the first switch response arrives; it is written only in the map step of
     * enableGameCenterType.
     */
    private var gameCenterSwitchStatus: GameCenterSwitchStatus? = null

    override fun queryGameCenterSwitchStatus(): Single<GameCenterSwitchStatus> {
        // Uses the defaults, so the request carries type 0 and bFlag true, and its response
        // refreshes the cache just like the other switch calls.
        return enableGameCenterType()
    }

    override fun enableAnchorLink(isEnable: Boolean): Single<GameCenterSwitchStatus> {
        return enableGameCenterType(type = 1, isEnable)
    }

    override fun enableAnchorPK(isEnable: Boolean): Single<GameCenterSwitchStatus> {
        return enableGameCenterType(type = 2, isEnable)
    }

    override fun getAnchorLinkForbiddenTips(): String? {
        return gameCenterSwitchStatus?.mapForbiddenFlag?.get(1)
    }

    override fun getAnchorPKForbiddenTips(): String? {
        return gameCenterSwitchStatus?.mapForbiddenFlag?.get(2)
    }

    override fun isAnchorLinkEnable(): Boolean {
        // A true switch flag means the feature is blocked, so the result is inverted. With no
        // cache or no key 1 this returns true, while {1: true} gives false.
        val isForbiddenOpen =
            gameCenterSwitchStatus?.mapSwitchFlag?.get(1)
                ?: false
        return !isForbiddenOpen
    }

    override fun isAnchorPKEnable(): Boolean {
        val isForbiddenOpen =
            gameCenterSwitchStatus?.mapSwitchFlag?.get(2)
                ?: false
        return !isForbiddenOpen
    }

    override fun getLinkCandidateList(pageInfo: CandidateListPageInfo?): Single<GameCenterCandidateList> {
        return getCandidateList(type = 1, pageInfo)
    }

    override fun getPKCandidateList(pageInfo: CandidateListPageInfo?): Single<GameCenterCandidateList> {
        return getCandidateList(type = 2, pageInfo)
    }

    private fun enableGameCenterType(
        type: Int = 0,
        isEnable: Boolean = false
    ): Single<GameCenterSwitchStatus> {
        val request = GameCenterAnchorSwitchReq()
        // The flag is the inverse of isEnable: enableAnchorPK(true) sends bFlag false with
        // emSwitchType 2.
        request.bFlag = !isEnable
        request.emSwitchType = type
        request.emPlatformId = context.platformId()
        return SwitchRequestCase().create(request).map(object : Function<GameCenterAnchorSwitchRsp, GameCenterSwitchStatus> {
            override fun apply(it: GameCenterAnchorSwitchRsp): GameCenterSwitchStatus {
                val switchStatus = GameCenterSwitchStatus.obtain(it)
                // This runs before observeOn, so the cache is written on the thread the request
                // emits on, not necessarily the main thread.
                gameCenterSwitchStatus = switchStatus
                return switchStatus
            }
        }).observeOn(RxSchedulers.mainThreadScheduler).doOnError(EnableTypeErrorConsumer(type))
    }

    private fun getCandidateList(type: Int, pageInfo: CandidateListPageInfo?): Single<GameCenterCandidateList> {
        val request = GameCenterGetCandidateListReq()
        request.emExtraGameType = type
        // A null pageInfo or a null pass-back sends an empty string.
        request.strPassBack = pageInfo?.strPassBack ?: "" // 透传参数
        request.emPlatformId = context.platformId()
        return CandidateListRequestCase().create(request).map(CandidateListMapper.instance).observeOn(RxSchedulers.mainThreadScheduler)
            .doOnError(CandidateListErrorConsumer(type))
    }
}
