package dalsanex.ixrovik.listen.book.utils

import dalsanex.ixrovik.listen.book.data.ChannelData
import dalsanex.ixrovik.listen.book.data.ChannelNewItem
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager

/**
 * The listen bar's channel navigation: loaded from the server (on the caller's thread) and kept
 * for the pages that read it later; a failed load keeps what was loaded before.
 */
object ChannelManager {

    @Volatile
    private var channelData: ChannelData? = null

    @JvmStatic
    fun loadChannelData(): ChannelData? {
        ServerInterfaceManager.getChannelNavigation()?.data?.let { channelData = it }
        return channelData
    }

    /** The loaded navigation; loads it (on the caller's thread) when nothing was loaded yet. */
    @JvmStatic
    fun getChannelData(): ChannelData? = channelData ?: loadChannelData()

    @JvmStatic
    fun getCachedChannels(): List<ChannelNewItem?>? = channelData?.navList

    /** The channels without null entries and, with [requireInfo], without those that lack their info. */
    @JvmStatic
    fun filterChannels(channels: List<ChannelNewItem?>?, requireInfo: Boolean): List<ChannelNewItem?>? =
        channels?.filter { it != null && (!requireInfo || it.channelInfo != null) }
}
