package dalsanex.ixrovik.listen.book.utils

import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.basedata.DataResult
import json.JsonConverter

/**
 * The home channels (the navigation list) as the server sends them. Calls are synchronous: run
 * them off the main thread.
 */
object ChannelManager {

    private const val CHANNEL_URL = "https://m.app.example/channel/navList"

    data class ChannelInfo(
        val id: Long = 0,
        val name: String? = null,
        /** The channel's page kind (1 and 2 are category pages). */
        val channelPageType: Int = 0,
        val isRecommendFeedPage: Boolean = false,
    )

    data class ChannelItem(val channelInfo: ChannelInfo? = null)

    data class ChannelData(val navList: List<ChannelItem?>? = null)

    /** Fetches the channels; null when the request fails or its answer does not read. */
    @JvmStatic
    fun getChannelData(): ChannelData? {
        val result = OkHttpUtils.get().url(CHANNEL_URL).build().execute() ?: return null
        val data: DataResult<ChannelData>? =
            JsonConverter().fromJson(result, object : TypeToken<DataResult<ChannelData>>() {}.type)
        return data?.data
    }
}
