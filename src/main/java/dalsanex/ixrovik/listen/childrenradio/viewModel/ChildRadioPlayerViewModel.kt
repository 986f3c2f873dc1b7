package dalsanex.ixrovik.listen.childrenradio.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioCacheData
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioPlayerData
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import radiocache.RadioCache

/**
 * The children's radio player's data: the radio's programme from the backend, what the page last
 * showed of each radio (kept on the device), and play/pause of the radio.
 */
class ChildRadioPlayerViewModel : ViewModel() {
    private val radioData = MutableLiveData<ChildrenRadioPlayerData?>()
    private val loadError = MutableLiveData<Boolean?>()
    private val gson = Gson()

    fun getRadioData(): LiveData<ChildrenRadioPlayerData?> = radioData

    fun getLoadError(): LiveData<Boolean?> = loadError

    /** Loads radio [radioId]'s programme of [day] (0 today, 1 the next day). */
    fun loadData(radioId: Long, day: Int) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                runCatching { ServerInterfaceManager.getChildrenRadioProgram(radioId, day) }.getOrNull()
            }
            val data = result?.takeIf { it.status == 0 }?.data
            if (data == null) {
                loadError.value = true
            } else {
                loadError.value = false
                radioData.value = data
            }
        }
    }

    fun getCacheData(radioId: Long): ChildrenRadioCacheData? =
        KeyValueStore.getString(CACHE_KEY + radioId, null)?.let {
            runCatching { gson.fromJson(it, ChildrenRadioCacheData::class.java) }.getOrNull()
        }

    fun saveCacheData(radioId: Long, data: ChildrenRadioCacheData) =
        KeyValueStore.putString(CACHE_KEY + radioId, gson.toJson(data))

    /**
     * The play button: pauses radio [radioId] while it plays, resumes it while paused, else starts
     * it at what plays now. Returns the play state that follows (3 playing, 4 paused, 1 nothing to play).
     */
    fun queryPlayMode(radioId: Long): Int {
        val controller = PlayerManager.getInstance().getPlayerController() ?: return PlayerController.STATE_IDLE
        val playingRadio = (controller.getCurrentMusicItem()?.data as? ResourceChapterItem)?.childrenRadioExoInfo?.radioId
        if (playingRadio == radioId) {
            if (controller.isPlaying() || controller.isLoading()) {
                controller.pause()
                return PlayerController.STATE_PAUSE
            }
            controller.resume()
            return PlayerController.STATE_PLAYING
        }
        val data = radioData.value?.takeIf { it.radioId == radioId } ?: return PlayerController.STATE_IDLE
        val items = buildPlayList(data)
        if (items.isEmpty()) return PlayerController.STATE_IDLE
        RadioCache.savePageRefresh(data)
        val now = data.currentTime ?: (System.currentTimeMillis() / 1000)
        val index = items.indexOfFirst { now in it.data.childrenRadioExoInfo.periodStart until it.data.childrenRadioExoInfo.periodEnd }
        controller.playList(items, index.coerceAtLeast(0))
        return PlayerController.STATE_PLAYING
    }

    companion object {
        private const val CACHE_KEY = "children_radio_cache_"

        /** The radio's timeline as play queue items ([RadioCache.buildPlayList]), each a chapter carrying the radio and its period. */
        @JvmStatic
        fun buildPlayList(data: ChildrenRadioPlayerData): List<MusicItem<ResourceChapterItem>> {
            val radio = ResourceChapterItem.ChildrenRadioExoInfo().apply {
                radioId = data.radioId
                radioName = data.radioName
                radioDetailCoverUrl = data.radioDetailCoverUrl
                listenerCount = data.listenerCount
            }
            return RadioCache.buildPlayList(radio, data.timelines, data.currentTime, data.nextRefreshUrlDelay)
        }
    }
}
