package dalsanex.ixrovik.listen.musicradio.mediaconfig

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.listen.musicradio.model.TmeMediaUrlModel

/** Picks the address a song is played or downloaded from. */
object MusicRadioPlayDataSource {

    /** Whether [result] is a success holding at least one address. */
    @JvmStatic
    fun isResultValid(result: DataResult<List<TmeMediaUrlModel>>?): Boolean =
        result != null && result.status == 0 && !result.data.isNullOrEmpty() && result.data!!.any { !it.url.isNullOrEmpty() }

    /** The best of [urls]: the highest quality that has an address. */
    @JvmStatic
    fun pickMediaUrl(urls: List<TmeMediaUrlModel>): TmeMediaUrlModel? =
        urls.filter { !it.url.isNullOrEmpty() }.maxByOrNull { it.quality }
}
