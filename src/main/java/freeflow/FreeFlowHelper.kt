package freeflow

import android.content.Context
import dalsanex.ixrovik.baseutil.utils.FreeModeHelper
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.pro.R
import okhttp3.OkHttpClient

/** The carrier's free-data package as downloads see it (see [FreeModeHelper]). */
object FreeFlowHelper {

    /** The client that fetches [url]: the carrier's package adds no proxy here, so [client] as it is. */
    @JvmStatic
    fun configureClient(client: OkHttpClient, url: String): OkHttpClient = client

    /** Tells the user that a download goes on the free-data package. */
    @JvmStatic
    fun notifyDownload(context: Context) {
        if (FreeModeHelper.isFreeMode()) ToastUtil.show(R.string.listen_download_free_flow_tip)
    }
}
