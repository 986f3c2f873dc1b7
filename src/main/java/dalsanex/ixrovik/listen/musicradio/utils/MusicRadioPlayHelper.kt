package dalsanex.ixrovik.listen.musicradio.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.baseutil.utils.getAppScope
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.lib.hippy.server.Api
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.musicradio.model.MusicModel
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Plays the music radio: fetches a radio's songs and a song's detail from the server, turns songs into play
 * queue items and plays them through the playback service; also answers whether a singer's or song's mid can
 * be opened (it must not be blank).
 */
class MusicRadioPlayHelper private constructor() {

    fun isValidMid(mid: String?): Boolean = !mid.isNullOrBlank()

    /**
     * What a radio play starts with: the radio (id, cover, name), the song to start at (empty: the first),
     * the songs to play (null: the radio's own list) and how the player page opens.
     */
    class PlayParams(private val radioId: Long, private val cover: String, private val name: String) {
        private var songMid: String = ""
        private var newMusicRadio: Boolean? = null
        private var typeId: Int? = null
        private var typeName: String? = null
        private var delayOpen: Int = 0
        private var playList: List<MusicModel>? = null
        private var forcePlayTargetSong: Int = 0
        private var loadRecommendSongs: Int = 0
        private var playMode: Int = 2
        private var musicModel: MusicModel? = null

        fun getRadioId(): Long = radioId

        fun getCover(): String = cover

        fun getName(): String = name

        fun getSongMid(): String = songMid

        fun setSongMid(songMid: String) {
            this.songMid = songMid
        }

        fun isNewMusicRadio(): Boolean? = newMusicRadio

        fun setNewMusicRadio(newMusicRadio: Boolean) {
            this.newMusicRadio = newMusicRadio
        }

        fun getTypeId(): Int? = typeId

        fun setTypeId(typeId: Int) {
            this.typeId = typeId
        }

        fun getTypeName(): String? = typeName

        fun setTypeName(typeName: String) {
            this.typeName = typeName
        }

        fun setDelayOpen(delayOpen: Int) {
            this.delayOpen = delayOpen
        }

        /** 播放开始后再打开播放页 */
        fun needDelayOpen(): Boolean = delayOpen == 1

        fun getPlayList(): List<MusicModel>? = playList

        fun setPlayList(playList: List<MusicModel>?) {
            this.playList = playList
        }

        fun getForcePlayTargetSong(): Int = forcePlayTargetSong

        fun setForcePlayTargetSong(forcePlayTargetSong: Int) {
            this.forcePlayTargetSong = forcePlayTargetSong
        }

        fun getLoadRecommendSongs(): Int = loadRecommendSongs

        fun setLoadRecommendSongs(loadRecommendSongs: Int) {
            this.loadRecommendSongs = loadRecommendSongs
        }

        fun getPlayMode(): Int = playMode

        fun setPlayMode(playMode: Int) {
            this.playMode = playMode
        }

        fun getMusicModel(): MusicModel? = musicModel

        fun setMusicModel(musicModel: MusicModel?) {
            this.musicModel = musicModel
        }
    }

    companion object {
        val instance: MusicRadioPlayHelper by lazy { MusicRadioPlayHelper() }

        /** The chapter extra holding the song a queue item was made from. */
        const val EXTRA_MUSIC_MODEL = "music_model"
        private const val SERVICE_KEY = "music_radio_play"
        private val gson = Gson()

        @JvmStatic
        fun canOpenSingerHome(singerMid: String?): Boolean = instance.isValidMid(singerMid)

        /** The song's detail from the server; null when it could not be fetched. Call it off the main thread. */
        @JvmStatic
        fun getSongDetail(songMid: String): DataResult<MusicModel>? {
            val body = OkHttpUtils.get().url("${Api.HOST}/lrts/cgi/musicradio/songInfoService/getSongInfo")
                .addParams("songMid", songMid)
                .build().execute() ?: return null
            return try {
                gson.fromJson(body, object : TypeToken<DataResult<MusicModel>>() {}.type)
            } catch (e: Exception) {
                null
            }
        }

        /** The radio's songs from the server; empty when there are none or they could not be fetched. */
        @JvmStatic
        fun getRadioSongs(radioId: Long): List<MusicModel> {
            val body = OkHttpUtils.get().url("${Api.HOST}/lrts/cgi/musicradio/radioService/getTrackList")
                .addParams("radioId", radioId.toString())
                .build().execute() ?: return emptyList()
            return try {
                val result: DataResult<List<MusicModel>>? =
                    gson.fromJson(body, object : TypeToken<DataResult<List<MusicModel>>>() {}.type)
                if (result?.status == 0) result.data.orEmpty() else emptyList()
            } catch (e: Exception) {
                emptyList()
            }
        }

        /** A play queue item for the song: a music-radio chapter of the song's radio, playing the song's address. */
        @JvmStatic
        fun toMusicItem(music: MusicModel): MusicItem<ResourceChapterItem> {
            val chapter = ResourceChapterItem().apply {
                musicRadioId = music.musicRadioId ?: music.tagId ?: 0L
                musicRadioSongId = music.songMid ?: ""
                isNewMusicRadio = music.newMusicRadio
                chapterName = music.songName
                parentName = music.singerName
                cover = music.pic ?: music.musicRadioCover
                extraMap[EXTRA_MUSIC_MODEL] = music
            }
            return MusicItem(music.playUrl, 1, chapter)
        }

        /** The song playing now, or null when what plays is no music-radio song. */
        @JvmStatic
        fun getCurrentMusic(): MusicModel? {
            val chapter = PlayerManager.getInstance().controller?.currentMusicItem?.data as? ResourceChapterItem
            if (chapter == null || !chapter.isMusicRadioType) {
                return null
            }
            return chapter.extraMap[EXTRA_MUSIC_MODEL] as? MusicModel
                ?: MusicModel().apply { songMid = chapter.musicRadioSongId }
        }

        /**
         * Plays the radio: its given songs (with the radio's own after them when recommended songs are asked for,
         * or instead of them when there are none), starting at the requested song. A requested song that is in
         * none of them is fetched and played first when forcePlayTargetSong is 1. onPlayStarted runs once the
         * queue is handed to the player.
         */
        @JvmStatic
        @JvmOverloads
        fun play(params: PlayParams, onPlayStarted: (() -> Unit)? = null) {
            getAppScope().launch(Dispatchers.IO) {
                val songs = ArrayList(params.getPlayList().orEmpty())
                if (songs.isEmpty() || params.getLoadRecommendSongs() > 0) {
                    getRadioSongs(params.getRadioId()).filterTo(songs) { song -> songs.none { it.songMid == song.songMid } }
                }
                params.getMusicModel()?.let { music ->
                    if (songs.none { it.songMid == music.songMid }) songs.add(0, music)
                }
                val target = params.getSongMid().ifEmpty { params.getMusicModel()?.songMid.orEmpty() }
                var index = songs.indexOfFirst { it.songMid == target }
                if (index == -1 && target.isNotEmpty() && params.getForcePlayTargetSong() == 1) {
                    getSongDetail(target)?.takeIf { it.status == 0 }?.data?.let {
                        songs.add(0, it)
                        index = 0
                    }
                }
                withContext(Dispatchers.Main) {
                    if (songs.isEmpty()) {
                        ToastUtil.showToast("电台暂无可播放的歌曲")
                        return@withContext
                    }
                    val items = songs.map { song ->
                        toMusicItem(song).also {
                            it.data.musicRadioId = params.getRadioId()
                            it.data.isNewMusicRadio = params.isNewMusicRadio() ?: song.newMusicRadio
                        }
                    }
                    withController {
                        it.playList(items, index.coerceAtLeast(0))
                        onPlayStarted?.invoke()
                    }
                }
            }
        }

        /** Runs block with the player's controller, binding the playback service first when it isn't yet. */
        private fun withController(block: (PlayerController) -> Unit) {
            val manager = PlayerManager.getInstance()
            manager.controller?.let {
                block(it)
                return
            }
            manager.bindService(AppContextHolder.getContext(), object : PlayerManager.RecommendListener {
                private var done = false

                override fun getServiceKey(): String = SERVICE_KEY

                override fun onServiceConnected(controller: PlayerController) {
                    if (!done) {
                        done = true
                        block(controller)
                    }
                }

                override fun onServiceDisconnected() {}
            })
        }
    }
}
