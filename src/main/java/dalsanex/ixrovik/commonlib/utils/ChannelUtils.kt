package dalsanex.ixrovik.commonlib.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * The channel the app was installed from: the manifest's "channel" meta-data, or the default.
 */
object ChannelUtils {
    @JvmStatic
    fun getChannel(context: Context, defaultChannel: String): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get("channel")?.toString() ?: defaultChannel
    }
}
