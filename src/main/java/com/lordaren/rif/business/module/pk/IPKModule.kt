/*
 * Declares the PK module's operations: reading the current connection info, sending, cancelling,
 * accepting and refusing friend or random PK requests, disconnecting, leaving the RTC room, and
 * fetching a paged candidate rank list as an RxJava Single. Only getPKInfo and requestRankList
 * return values, and both may be null. The rest return nothing, and the module is listenable with
 * PKListener.
 */
package com.lordaren.rif.business.module.pk

import com.lordaren.rif.business.module.gamecenter.model.CandidateListPageInfo
import com.lordaren.rif.business.module.pk.model.PKConnInfo
import com.lordaren.rif.business.module.pk.model.PKRankList
import com.lordaren.rif.framework.module.ListenableModule
import com.lordaren.rif.framework.module.ModuleListener
import io.reactivex.Single

interface IPKModule : ListenableModule<PKListener> {

    fun getPKInfo(): PKConnInfo?

    /**
     * 请求PK RTC通话
     */
    fun requestFriendPK(peerShowId: String, isConnect: Boolean)

    /**
     * 发起随机PK请求
     */
    fun requestRandomPK()

    /**
     * 取消随机PK请求
     */
    fun cancelRandomPKRequest()

    /**
     * 取消PK请求
     */
    fun cancelPKRequest()

    /**
     * 同意PK请求
     */
    fun acceptPKRequest(isConnect: Boolean)

    /**
     * 拒绝PK请求
     */
    fun refusePKRequest(isConnect: Boolean)

    /**
     * 断开连接
     */
    fun disconnectPKRequest(disconnectRTC: Boolean)

    /**
     * 断开RTC房间
     */
    fun disconnectRTCRoom()

    /**包间候选人列表分页获取
     *
     * @param anchorId 需要获取候选人列表的主播ID
     * @param pageInfo 分页信息
     */
    fun requestRankList(
        anchorId: String,
        pageInfo: CandidateListPageInfo?,
        gameType: Int
    ): Single<PKRankList>?

    override fun addListener(listener: PKListener)

    /**
     * Listener registration is redeclared from ListenableModule, with PKListener fixed as the
     * listener type.
     */
    override fun removeListener(listener: PKListener)
}
