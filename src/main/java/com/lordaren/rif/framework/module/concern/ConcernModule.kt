/*
 * Caches whether the current anchor is concerned and sends follow requests for the anchor or for
 * any other user. Both request paths build a FollowReq from the context's show, room and platform
 * ids and send it through ConcernRequest. Only the anchor path writes the flag and notifies
 * listeners. setAnchorConcernedState sets the flag without a request and marks its event
 * isInitialized true, while a successful anchor request sends false.
 */
package com.lordaren.rif.framework.module.concern

import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.framework.module.concern.model.ConcernEvent
import com.lordaren.rif.service.log.Logger
import io.reactivex.Single
import proto_across_follow.FollowReq
import proto_across_follow.FollowRsp

class ConcernModule
    : BaseModule<ConcernListener, IConcernModule>(), IConcernModule {

    companion object {
        private const val TAG = "ConcernModule"
    }

    // Starts true, so hasConcernedAnchor reports true until something sets it.
    @Volatile
    private var concernState: Boolean = true

    // Each listener gets its own ConcernEvent with the anchor uid from context.
    private fun dispatchAnchorConcernStateChanged(
            toState: Boolean, isInitialized: Boolean = false
    ) {
        listeners.forEach {
            it.onAnchorStateChanged(
                    ConcernEvent(context.anchorUid(), toState, isInitialized)
            )
        }
    }

    override fun hasConcernedAnchor() = concernState

    override fun setAnchorConcernedState(state: Boolean) {
        concernState = state
        dispatchAnchorConcernStateChanged(state, true)
    }

    override fun updateAnchorConcernState(concern: Boolean): Single<FollowRsp> {
        Logger.info(TAG, "[updateAnchorConcernState] concern:$concern")
        val req = FollowReq().apply {
            strShowId = context.showId()
            strRoomId = context.roomId()
            emOperPlatformId = context.platformId()
            lToUid = context.anchorUid()
            emToPlatformId = context.platformId()
            // Operation type is 1 when concern is true, otherwise 2; the user path uses the same
            // mapping.
            operationType = if (concern) 1 else 2
        }
        return ConcernRequest()
                .create(req)
                .doOnSuccess {
                    // Runs only on success, so a failed request leaves the flag and listeners
                    // untouched.
                    concernState = concern
                    dispatchAnchorConcernStateChanged(concern)
                }
    }

    override fun updateUserConcernState(
            concern: Boolean, targetUid: Long, targetPlatformId: Int
    ): Single<FollowRsp> {
        Logger.info(TAG,
                "[updateUserConcernState] " +
                        "concern:$concern, uid:$targetUid, pid:$targetPlatformId"
        )
        return ConcernRequest().create(
                FollowReq().apply {
                    strShowId = context.showId()
                    strRoomId = context.roomId()
                    emOperPlatformId = context.platformId()
                    lToUid = targetUid
                    emToPlatformId = targetPlatformId
                    operationType = if (concern) 1 else 2
                }
        )
    }
}
