package musicapi

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.lib.hippy.server.Api
import dalsanex.ixrovik.listen.musicradio.model.TmeMediaUrlModel

/** The addresses of songs, from the app's server. */
object MusicUrlRepository {
    private const val MEDIA_URL_PATH = "/lrts/cgi/musicradio/songInfoService/getMediaUrl"
    private val gson = Gson()

    /** The addresses of song [songMid] for [scene] (1 a download); null when they could not be fetched. Call it off the main thread. */
    @JvmStatic
    fun getMusicEntityInfo(songMid: String, scene: Int): DataResult<List<TmeMediaUrlModel>>? {
        val body = OkHttpUtils.get().url(Api.HOST + MEDIA_URL_PATH)
            .addParams("songMid", songMid)
            .addParams("scene", scene.toString())
            .build().execute() ?: return null
        return try {
            gson.fromJson(body, object : TypeToken<DataResult<List<TmeMediaUrlModel>>>() {}.type)
        } catch (e: Exception) {
            null
        }
    }
}
