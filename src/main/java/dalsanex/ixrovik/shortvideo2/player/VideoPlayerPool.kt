/*
 * Keeps a small set of video players keyed by series and episode, so moving between items can
 * reuse a player that already holds its video. Each entry sits in either the idle list or the busy
 * list, and the key map points a key at its entry. acquire moves an entry to busy and starts an
 * asynchronous prepare; release moves it back to idle or releases it. clearIdlePlayersExcept tears
 * down everything but the active key on a background coroutine. Keys come from the companion's
 * getKey, and the playing player is found by playback state or by comparison with PlayerManager's
 * current controller.
 */
package dalsanex.ixrovik.shortvideo2.player

import dalsanex.ixrovik.baseutil.utils.defaultScope
import dalsanex.ixrovik.baseutil.utils.launchTask
import dalsanex.ixrovik.baseutil.utils.launchUi
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.player.controller.PlayerController2
import dalsanex.ixrovik.shortvideo2.utils.Logger2
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import listener.ListenerProvider
import repository.VideoPathRepository
import statistics.StatisticsManager

class VideoPlayerPool(
    private val capacity: Int = 3,
    private val playerFactory: PlayerFactory = DefaultPlayerFactory(StatisticsManager.getInstance().application)
) {
    /**
     * Idle players; one of these can still be mapped under a key only when clearIdlePlayersExcept
     * kept it as the active one.
     */
    private val availablePlayers = mutableListOf<PlayerEntry>()
    private val busyPlayers = mutableListOf<PlayerEntry>()
    /**
     * Maps a play key to its entry; removeFromMap keeps each entry under at most one key.
     */
    private val entryByKey = mutableMapOf<String, PlayerEntry>()

    /**
     * Creates the initial players with the default flag; extra players made later when the idle
     * list is empty are created with false instead.
     */
    init {
        repeat(capacity) {
            availablePlayers.add(PlayerEntry(playerFactory.createPlayer()))
        }
    }

    /** The player that is playing now, if any. */
    val controller: PlayerController2<VideoPlayItem<*>>? get() = findActivePlayer()

    @Synchronized
    fun acquire(
        playKey: String,
        item: VideoItem?,
        path: String?
    ): PlayerController2<VideoPlayItem<*>> {
        // A key already mapped gets the same player back without a new prepare, even if it was
        // idle, so a returning item keeps what it loaded.
        val existing = entryByKey[playKey]
        if (existing != null) {
            availablePlayers.remove(existing)
            if (busyPlayers.contains(existing).not()) {
                busyPlayers.add(existing)
            }

            Logger2.log("VideoPlayerPool", "复用播放器 key=$playKey")
            return existing.controller
        }
        // 新增，需要创建新的播放器
        val entry = availablePlayers.removeFirstOrNull() ?: PlayerEntry(playerFactory.createPlayer(), false)
        Logger2.log("VideoPlayerPool", "分配新播放器 key=$playKey availablePlayers.size=${availablePlayers.size} busyPlayers.size=${busyPlayers.size}")
        // The prepare runs later on the UI scope, so the returned controller may not hold item
        // yet.
        wrapperPrepare(entry, item, path)
        busyPlayers.add(entry)
        // Drops any key the reused entry still had, so one player never answers two keys.
        removeFromMap(entry)
        entryByKey[playKey] = entry
        return entry.controller
    }

    // 添加到pool
    fun addBusyPlayer(controller: PlayerController2<VideoPlayItem<*>>?) {
        if (controller == null) {
            return
        }

        // The controller gets a new entry even if the pool already holds it, keyed by the item it
        // is playing now.
        val entry = PlayerEntry(controller, false)
        val key = keyOf(controller)
        busyPlayers.add(entry)
        removeFromMap(entry)
        entryByKey[key] = entry
    }

    // 清理残留的播放器
    @Synchronized
    fun clearIdlePlayersExcept(activeKey: String?) {
        // The work runs on a background coroutine and takes the pool's lock there, so the caller
        // returns at once and the lists change later.
        defaultScope().launchTask {
            synchronized(this@VideoPlayerPool) {
            // A snapshot lets the loop remove entries from the list it walks.
            val iterator = availablePlayers.toList()
            iterator.forEach {
                // Idle players of other keys are released and dropped from the pool, which is not
                // refilled afterwards.
                if (keyOf(it.controller) != activeKey) {
                    it.controller.release()
                    availablePlayers.remove(it)
                } else {
                    it.controller.clearVideoSurface()
                }
            }

            busyPlayers.toList().forEach {
                if (keyOf(it.controller) != activeKey) {
                    val item = it.controller.playItem
                    val name = (item?.data as? VideoItem)?.episodeInfo?.title
                    Logger2.log("play释放 item.name=$name")
                    it.controller.release()
                    busyPlayers.remove(it)
                    removeFromMap(it)
                } else {
                    it.controller.clearVideoSurface()
                }
            }

            Logger2.log("clear activeKey=$activeKey")
            // Players reachable only through the map are released unless they hold the active key
            // or are PlayerManager's current controller.
            entryByKey.keys.forEach {
                val tmp = entryByKey[it]
                val tmpCtr = tmp?.controller
                if (it != activeKey && isNotCurrent(tmpCtr)) {
                    val item = tmpCtr?.playItem
                    val name = (item?.data as? VideoItem)?.episodeInfo?.title
                    Logger2.log("clear key=$it hashCode=${tmpCtr?.hashCode()} item.name=$name")
                    tmpCtr?.release()
                } else {
                    tmpCtr?.clearVideoSurface()
                }
            }

            // Every key but the active one is dropped, so each other player must be acquired again
            // before it can be reused by key.
            entryByKey.keys.retainAll { it == activeKey }

            // 移除无效的players
            busyPlayers.removeAll {
                if (keyOf(it.controller) == activeKey)
                    return@removeAll false

                isNotCurrent(it.controller)
            }

            // 通知当前播放器的index和播放项
            launchUi {
               ListenerProvider.listener?.onCurrentPlay(PlayerManager.currentController()?.index ?: 1, PlayerManager.currentController()?.playItem)
            }
            }

        }

    }

    // 寻找包含当前剧集的播放器
    fun findActivePlayer(): PlayerController2<VideoPlayItem<*>>? {
        // A copy, so the checks below do not see the list change under them; this method takes no
        // lock.
        val safeList = ArrayList(busyPlayers)
        if (safeList.isEmpty()) {
            return null
        }

        // A single busy player is returned whatever its state; with several, a playing one wins
        // over a loading one, then a ready one, else null.
        if (safeList.size == 1) {
            // 只有一个，直接返回
            return safeList.getOrNull(0)?.controller
        }

        // 优先比较播放器状态
        val targetController = (safeList.firstOrNull { it.controller.isPlaying() }
            ?: safeList.firstOrNull { it.controller.isLoading() }
            ?: safeList.firstOrNull { it.controller.isReady() })?.controller

        return targetController
    }

    /**
     * Compares by hashCode with PlayerManager's current controller; with either one null it
     * answers false, so nothing counts as stale when no player is current.
     */
    fun isNotCurrent(controller: PlayerController2<VideoPlayItem<*>>?): Boolean {
        if (controller == null)
            return false

        var currentController = PlayerManager.currentController()
        if (currentController == null)
            return false

        return controller.hashCode() != currentController.hashCode()
    }

    @Synchronized
    fun release(playKey: String) {

        Logger2.log("VideoPlayerPool", "11 归还播放器 key=$playKey ava.size=${availablePlayers.size} busy.size=${busyPlayers.size} thread=${Thread.currentThread()}")
        // An unknown or already returned key does nothing.
        val entry = entryByKey.remove(playKey) ?: return
        busyPlayers.remove(entry)
        val item = entry.controller?.playItem
        val name = (item?.data as? VideoItem)?.episodeInfo?.title
        entry.setTitle(name)
        // A reusable entry goes back to idle for the next acquire; any other is released for good.
        if (entry.isReusable()) {
            availablePlayers.add(entry)
        } else {
            entry.controller?.release()
        }

        Logger2.log("VideoPlayerPool", "22 归还播放器 key=$playKey ava.size=${availablePlayers.size} busy.size=${busyPlayers.size}")
    }

    /** Gives back the player of [controller]'s item. */
    fun release(controller: PlayerController2<VideoPlayItem<*>>?) = release(keyOf(controller))

    /** Gives back the player held under [playKey] when its screen goes away. */
    fun recycle(playKey: String) = release(playKey)

    /**
     * Uses the iterator's remove to drop entries while walking the map, and removes every key
     * whose value equals entry.
     */
    private fun removeFromMap(entry: PlayerEntry) {
        val iterator = entryByKey.iterator()
        while (iterator.hasNext()) {
            val it = iterator.next()
            if (it.value == entry) {
                iterator.remove()
            }
        }
    }

    private fun wrapperPrepare(
        entry: PlayerEntry,
        item: VideoItem?,
        path: String?
    ) {
        // A null item leaves the player with whatever it held before.
        if (item == null) {
            return
        }

        defaultScope().launchUi {
            // 检查播放路径
            val playPath: String = if (item.pathWrapper?.path.isNullOrEmpty().not()) {
                item.pathWrapper?.path!!
            } else {
                // 获取播放路径
                withContext(Dispatchers.IO) {
                    val pathResult = VideoPathRepository.fetchVideoPath(item.episodeInfo.collectionId, listOf(item.episodeInfo.videoId))

                    val data = pathResult?.data
                    data?.pathList?.firstOrNull()?.path ?: ""
                }
            }
            // Prepared without starting, as a row prepares its player, unless the player took up
            // this item meanwhile (its row or a play), which a second prepare would restart.
            if (keyOf(entry.controller) == getKey(item)) return@launchUi
            entry.controller.prepare(VideoPlayItem<VideoItem>().apply {
                data = item
                playUrl = playPath
            }, false)
        }
    }

    companion object {
        /**
         * Built lazily on first use with capacity 3 and the default factory; every accessor below
         * returns this one instance.
         */
        private val lazyPool = lazy { VideoPlayerPool() }

        fun instance(): VideoPlayerPool = lazyPool.value

        fun get(): VideoPlayerPool = instance()

        fun getInstance(): VideoPlayerPool = instance()

        fun pool(): VideoPlayerPool = instance()

        fun getPlayerKey(controller: PlayerController2<VideoPlayItem<*>>?) = keyOf(controller)

        fun controllerKey(controller: PlayerController2<VideoPlayItem<*>>?) = keyOf(controller)

        fun getDataKey(item: VideoItem?) = getKey(item)

        fun keyFor(item: VideoItem?) = getKey(item)

        /**
         * A null controller, or data that is not a VideoItem, gives the key of a null item.
         */
        fun keyOf(controller: PlayerController2<VideoPlayItem<*>>?) =
            getKey(controller?.playItem?.data as? VideoItem)

        /**
         * Series id 12 with video id 345 gives 12_345; a null item gives null_null because string
         * templates print null, so all such players share one key.
         */
        fun getKey(item: VideoItem?) =
            "${item?.seriesInfo?.info?.id}_${item?.episodeInfo?.videoId}"
    }
}
