/*
 * Runs two heartbeat loops while the user is in a room: an audience alive heartbeat and a
 * game-center business heartbeat. Each round is a one-shot Single timer whose observer schedules
 * the next round on success or failure, so looping happens by re-subscription rather than by a
 * repeating stream. Room entry starts both loops at zero delay and the start of room exit stops
 * them; heartbeatStopped and the stored Disposables, guarded by the module's monitor, cancel any
 * pending round. A -14000 NetworkError ends the alive loop, exits the room and is remembered for
 * listeners added later.
 */
package com.lordaren.rif.framework.module.heartbeat

import com.lordaren.rif.framework.core.data.RoomInfo
import com.lordaren.rif.framework.core.data.RoomProcessCallback
import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.network.NetworkError
import com.lordaren.rif.service.thread.RxSchedulers

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import proto_audience.CommonAudienceUpdateHeartbeatReq
import proto_audience.CommonAudienceUpdateHeartbeatRsp

import proto_game_center_webapp.GameCenterHeartBeatReq
import proto_game_center_webapp.GameCenterHeartBeatRsp

class HeartbeatModule : BaseModule<HeartbeatListener, IHeartbeatModule>(), IHeartbeatModule,
    RoomProcessCallback {

    companion object {

        private const val DEFAULT_INTERVAL = 30L
        private const val TAG = "HeartbeatModule"

        private const val DEBUG_LOG = false
    }

    private val aliveSubscriber by lazy {
        object : SingleObserver<CommonAudienceUpdateHeartbeatRsp> {
            override fun onSuccess(rsp: CommonAudienceUpdateHeartbeatRsp) {
                // The server-supplied interval in seconds drives the next round; for example,
                // lHeartbeatInterval 10 sends the next request 10 seconds later.
                scheduleNextAliveHeartbeat(rsp.lHeartbeatInterval)
            }

            override fun onError(e: Throwable) {
                Logger.d(TAG, "[alive.onError] e:$e")
                // Only this error code stops the loop; any other failure retries after
                // DEFAULT_INTERVAL, 30 seconds.
                if (e is NetworkError && e.code == -14000) {
                    Logger.d(TAG, "[alive.onError] room closed!")
                    roomClosedError = e
                    context.exitRoom(null, tag = TAG)
                    listeners.forEach { it.onRoomClosed(e) }
                } else {
                    scheduleNextAliveHeartbeat(DEFAULT_INTERVAL)
                }
            }

            override fun onSubscribe(d: Disposable) {
                synchronized(this@HeartbeatModule) {
                    // Checked under the lock so that a round subscribed after stopHeartbeat is
                    // disposed at once instead of escaping cancellation.
                    if (heartbeatStopped) d.dispose() else aliveDisposable = d
                }
            }
        }
    }

    private val businessSubscriber by lazy {
        object : SingleObserver<GameCenterHeartBeatRsp> {
            override fun onSuccess(rsp: GameCenterHeartBeatRsp) {
                scheduleNextBusinessHeartbeat(rsp.uIntervalSec)

                listeners.forEach {
                    it.onHeartbeatUpdated(context.identity(), rsp)
                }
            }

            override fun onError(e: Throwable) {
                Logger.d(TAG, "[business.onError] e:$e")
                // Unlike the alive loop, every error here retries after DEFAULT_INTERVAL; there is
                // no terminal case.
                scheduleNextBusinessHeartbeat(DEFAULT_INTERVAL)
            }

            override fun onSubscribe(d: Disposable) {
                synchronized(this@HeartbeatModule) {
                    if (heartbeatStopped) d.dispose() else businessDisposable = d
                }
            }
        }
    }

    private var aliveDisposable: Disposable? = null

    private var businessDisposable: Disposable? = null

    private var roomClosedError: Throwable? = null

    /**
     * Written and read only inside synchronized(this) blocks, so onSubscribe and stopHeartbeat see
     * a consistent value.
     */
    private var heartbeatStopped = false


    private fun scheduleNextAliveHeartbeat(nextInterval: Long) {
        // The request is built from context at scheduling time, so it reflects the room when the
        // round is queued, not when the timer fires.
        val req = CommonAudienceUpdateHeartbeatReq().apply {
            emPlatformId = context.platformId()
            strShowId = context.showId()
            strRoomId = context.roomId()
            lUid = context.uid()
        }

        Single.timer(
            nextInterval,
            TimeUnit.SECONDS
        )
            .flatMap(AliveRequestMapper(req))
            .subscribeOn(RxSchedulers.backgroundScheduler)
            .subscribe(aliveSubscriber)
    }

    private fun scheduleNextBusinessHeartbeat(nextInterval: Long) {
        val req = GameCenterHeartBeatReq().apply {
            emPlatformId = context.platformId()
            strShowId = context.showId()
        }
        Single.timer(
            nextInterval,
            TimeUnit.SECONDS
        )
            .flatMap(BusinessRequestMapper(req))
            .subscribeOn(RxSchedulers.backgroundScheduler)
            .subscribe(businessSubscriber)
    }


    override fun onCreate() {
        super.onCreate()
        addProcessCallback(this, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        removeProcessCallback(this)
    }

    override fun onEnterRoomSuccessful(info: RoomInfo?) {
        roomClosedError = null
        // Clearing the stored error first keeps a new room's listeners from being told about the
        // previous room's closure.
        startHeartbeat(context.identity())
    }

    override fun onExitRoomStart(info: RoomInfo?) {
        stopHeartbeat()
    }

    override fun startHeartbeat(identity: Int) {
        Logger.i(TAG, "[startHeartbeat] ")
        synchronized(this) {
            heartbeatStopped = false
        }
        // Zero delay sends both first heartbeats immediately; later rounds take their intervals
        // from the responses.
        scheduleNextAliveHeartbeat(0)
        scheduleNextBusinessHeartbeat(0)
    }

    override fun stopHeartbeat() {
        Logger.i(TAG, "[stopHeartbeat] ")
        synchronized(this) {
            heartbeatStopped = true
            aliveDisposable?.dispose()
            businessDisposable?.dispose()
        }
    }

    override fun addListener(listener: HeartbeatListener) {
        // Replays a remembered room-closed error so that a listener added after the closure still
        // learns of it.
        super.addListener(listener)
        val error = roomClosedError
        if (error != null) {
            listener.onRoomClosed(error)
        }
    }
}
