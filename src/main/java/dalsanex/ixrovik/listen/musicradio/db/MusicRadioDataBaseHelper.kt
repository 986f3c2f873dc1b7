/*
 * Keeps the music radio history as one JSON list in KeyValueStore under "music_radio_history".
 * saveRadio reads the whole list, drops any entry with the same radioId, puts the new radio first
 * and writes back at most MAX_COUNT entries. getRadios returns an empty list when nothing is
 * stored or the JSON can't be parsed.
 */
package dalsanex.ixrovik.listen.musicradio.db

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.listen.musicradio.model.MusicRadioInfoModel
import dalsanex.ixrovik.listen.musicradio.utils.MusicRadioConfig

/**
 * 听过的音乐电台，最近的在前，同一电台只留一条（保存时移到最前）
 */
object MusicRadioDataBaseHelper {
    private const val KEY_RADIO_HISTORY = "music_radio_history"
    private const val MAX_COUNT = 50
    private val gson = Gson()

    @JvmStatic
    @JvmOverloads
    fun saveRadio(radioInfo: MusicRadioInfoModel?, typeId: Int? = null, typeName: String? = null) {
        if (radioInfo == null) {
            return
        }
        // Only a type id or name that is passed overwrites the radio's own; null keeps it.
        if (typeId != null) {
            radioInfo.parentTypeId = typeId
        }
        if (typeName != null) {
            radioInfo.parentTypeName = typeName
        }
        val radios = getRadios().filter { it.radioId != radioInfo.radioId }.toMutableList()
        radios.add(0, radioInfo)
        // Example: with 50 radios stored and a new radioId, the new radio goes first and the
        // oldest of the 50 is dropped.
        KeyValueStore.putString(KEY_RADIO_HISTORY, gson.toJson(radios.take(MAX_COUNT)))
    }

    @JvmStatic
    fun getRadios(): List<MusicRadioInfoModel> {
        val json = KeyValueStore.getString(KEY_RADIO_HISTORY, null) ?: return emptyList()
        return try {
            gson.fromJson(json, object : TypeToken<List<MusicRadioInfoModel>>() {}.type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /** 历史中第 position 个电台，没有时为 null */
    @JvmStatic
    fun getResourceRadio(position: Int): MusicRadioInfoModel? = getRadios().getOrNull(position)

    /** “最近听的音乐”电台 */
    @JvmStatic
    fun getRecentMusicRadio(): MusicRadioInfoModel = MusicRadioInfoModel().apply {
        radioId = MusicRadioConfig.RECENT_MUSIC_RADIO_ID
        radioName = "最近听的音乐"
        isNewMusicRadio = true
    }
}
