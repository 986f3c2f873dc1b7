package com.zaltatro.kuikly.pages.lanren.common.player

import com.tencent.kuikly.core.manager.PagerManager
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule

/** The app player's state as the host reports it (getPlayerStatus, LR_EVENT_PLAYER_STATUS_CHANGED "type"). */
enum class LRPlayerStatus(val rawValue: Int) {
    IDLE(0),
    LOADING(1),
    PLAYING(2),
    PAUSE(3),
    FAIL(4);

    companion object {
        fun fromValue(value: Int): LRPlayerStatus = values().firstOrNull { it.rawValue == value } ?: IDLE
    }
}

/**
 * What the app's player holds: the resource (entityId, entityType), the section, and whether it
 * plays. Read from the host's answer {"entityId", "entityType", "sectionId", "type": status}.
 */
class PlayerState(
    val entityId: Long,
    val entityType: BaseEntityType,
    val sectionId: Long,
    val status: LRPlayerStatus,
) {
    val id: Long get() = entityId
    val type: BaseEntityType get() = entityType

    fun entityType(): BaseEntityType = entityType
    fun status(): LRPlayerStatus = status

    val music: com.zaltatro.kuikly.pages.lanren.base.model.LRMusic? get() = music()

    /** The song played, when the player plays one (its entity id is the song's id). */
    fun music(): com.zaltatro.kuikly.pages.lanren.base.model.LRMusic? =
        if (entityType == BaseEntityType.MUSIC) com.zaltatro.kuikly.pages.lanren.base.model.LRMusic().apply { songMid = entityId.toString() } else null

    companion object {
        /** The state in [json]; none when the host answered nothing or no resource is loaded. */
        fun fromJson(json: JSONObject?): PlayerState? {
            if (json == null || !json.has("entityId")) return null
            return PlayerState(
                json.optLong("entityId"),
                BaseEntityType.fromValue(json.optInt("entityType")),
                json.optLong("sectionId"),
                LRPlayerStatus.fromValue(json.optInt("type", json.optInt("status"))),
            )
        }
    }
}

typealias PlayerInfo = PlayerState

/**
 * A page's link to the app's player: asks the host for the current state, and hands every change
 * the host posts (LR_EVENT_PLAYER_STATUS_CHANGED) to the page's listeners until [release].
 */
class LRPlayerBridge {
    private var bridge: LRBridgeModule? = null
    private var notifyModule: NotifyModule? = null
    private var notifyRef: String? = null
    private val listeners = mutableListOf<(PlayerState?) -> Unit>()

    /** Joins the page's bridge (its [LRBridgeModule], or the page itself) and notify module. */
    fun attach(context: Any?, notify: NotifyModule?) {
        bridge = when (context) {
            is LRBridgeModule -> context
            is BasePage -> context.lrBridgeModule
            else -> null
        }
        notifyModule = notify
        if (notify != null && notifyRef == null) {
            notifyRef = notify.addNotify(EVENT_PLAYER_STATUS_CHANGED) { data ->
                val state = PlayerState.fromJson(data)
                listeners.toList().forEach { it(state) }
            }
        }
    }

    fun bind(context: Any?, notify: NotifyModule?) = attach(context, notify)
    fun init(context: Any?, notify: NotifyModule?) = attach(context, notify)

    /** Runs [listener] with the player's state on each change. */
    fun addListener(listener: (PlayerState?) -> Unit) { listeners.add(listener) }
    fun observeState(listener: (PlayerState?) -> Unit) = addListener(listener)
    fun addStateListener(listener: (PlayerState?) -> Unit) = addListener(listener)
    fun addTrackListener(listener: (PlayerState?) -> Unit) = addListener(listener)
    fun addMusicListener(listener: (PlayerState?) -> Unit) = addListener(listener)
    fun onStatusChange(listener: (PlayerState?) -> Unit) = addListener(listener)
    fun onItemChange(listener: (PlayerState?) -> Unit) = addListener(listener)
    fun onInfoChange(listener: (PlayerState?) -> Unit) = addListener(listener)
    fun onPlayerInfoChanged(listener: (PlayerState?) -> Unit) = addListener(listener)
    fun onPlayerInfoUpdated(listener: (PlayerState?) -> Unit) = addListener(listener)
    fun onAudioPlayerChanged(listener: (PlayerState?) -> Unit) = addListener(listener)

    /** Runs [listener] now with the current state, then on each change. */
    fun addCurrentListener(listener: (PlayerState?) -> Unit) {
        fetchPlayInfo(listener)
        addListener(listener)
    }

    fun onCurrentPlayerChanged(listener: (PlayerState?) -> Unit) = addCurrentListener(listener)

    /** Asks the host once for the player's current state. */
    fun fetchPlayInfo(callback: (PlayerState?) -> Unit) {
        val b = bridge ?: currentBridge() ?: return callback(null)
        b.getPlayerStatus { callback(PlayerState.fromJson(it)) }
    }

    fun withPlayerState(callback: (PlayerState?) -> Unit) = fetchPlayInfo(callback)
    fun requestPlayerInfo(callback: (PlayerState?) -> Unit) = fetchPlayInfo(callback)

    /** Stops listening. */
    fun release() {
        notifyRef?.let { notifyModule?.removeNotify(EVENT_PLAYER_STATUS_CHANGED, it) }
        notifyRef = null
        listeners.clear()
    }

    companion object {
        const val EVENT_PLAYER_STATUS_CHANGED = "LR_EVENT_PLAYER_STATUS_CHANGED"

        internal fun currentBridge(): LRBridgeModule? =
            (runCatching { PagerManager.getCurrentPager() }.getOrNull() as? BasePage)?.lrBridgeModule
    }
}

/** The player calls of pages that hold no bridge of their own: through the page in front. */
object LRPlayerHelper {
    fun getCurrentPlayerInfo(callback: (PlayerInfo?) -> Unit) {
        val b = LRPlayerBridge.currentBridge() ?: return callback(null)
        b.getPlayerStatus { callback(PlayerState.fromJson(it)) }
    }

    /** Answers the playing resource's id and whether it plays (null and false when none). */
    fun fetchPlayingState(callback: (Long?, Boolean) -> Unit) = getCurrentPlayerInfo { info ->
        callback(info?.entityId, info?.status == LRPlayerStatus.PLAYING)
    }

    /** Hands the player's current state to [callback], which decides whether to play, pause or resume. */
    fun play(callback: (PlayerInfo?) -> Unit) = getCurrentPlayerInfo(callback)

    /** Plays the resource [entityId] of [entityType] (its number) in the app's player. */
    fun play(entityId: Long, entityType: Int) {
        LRPlayerBridge.currentBridge()?.startPlayer(mapOf("entityId" to entityId, "entityType" to entityType))
    }
}
