/*
 * Contract for the concern module: reading and setting the cached anchor concern flag, and sending
 * follow requests that emit the raw FollowRsp.
 */
package com.lordaren.rif.framework.module.concern

import com.lordaren.rif.framework.module.ListenableModule
import com.lordaren.rif.framework.module.ModuleListener
import io.reactivex.Single
import proto_across_follow.FollowRsp

interface IConcernModule : ListenableModule<ConcernListener> {
    override fun addListener(listener: ConcernListener)
    override fun removeListener(listener: ConcernListener)

    fun hasConcernedAnchor(): Boolean
    fun setAnchorConcernedState(state: Boolean)

    fun updateAnchorConcernState(concern: Boolean): Single<FollowRsp>

    /**
     * @param targetUid 目标的uid
     * @param targetPlatformId 目标的平台id
     */
    fun updateUserConcernState(
            concern: Boolean, targetUid: Long, targetPlatformId: Int
    ): Single<FollowRsp>
}
