/*
 * Shares a live room through the social share helper and reports the outcome to the caller.
 * share() first registers a result listener, then builds the share with title, content, icon and a
 * target URL made from the live base URL, room id and show id. When a result arrives, the listener
 * converts the type with getShareType, wraps success and type in a ShareItem for the callback,
 * then calls setShareListener(null).
 */
package dalsanex.ixrovik.live.business

import android.content.Context
import android.util.Log
import dalsanex.ixrovik.live.constants.LiveUrls
import dalsanex.ixrovik.social.share.helper.ShareCallbackHelper
import dalsanex.ixrovik.social.share.helper.ShareHelper
import dalsanex.ixrovik.social.share.model.ShareUrlParams
import com.lordaren.rif.business.init.business.share.ShareBusiness
import com.lordaren.rif.business.init.business.share.ShareCallback
import com.lordaren.rif.business.init.business.share.ShareItem
import com.lordaren.rif.business.module.share.model.ShareData
import com.lordaren.rif.framework.core.business.BusinessFactory

class LrShareBusinessImpl : BusinessFactory<ShareBusiness>(), ShareBusiness {
    override fun share(context: Context, data: ShareData, callback: ShareCallback) {

        // The listener is registered before the share starts, so it is already in place when a
        // result comes back.
        ShareCallbackHelper.instance.setListener(object : ShareCallbackHelper.Listener {
            override fun onShareResult(state: Int, type: Int) {
                Log.d("SamTaylor","state = "+state+",type = "+getShareType(type))
                // state: 0 成功
                val item = ShareItem(
                    state == 0,
                    getShareType(type)
                )
                callback.onResult(item)
                ShareCallbackHelper.instance.setShareListener(null)
            }
        })

        Log.d("SamTaylor","title = "+data.title+",content = "+data.content+",deepLink = "+data.deepLink + ",roomId = "+data.roomId + ",picUrl = "+data.picUrl+",showId = "+data.showId)

        Log.d("SamTaylor",LiveUrls.LIVE.baseUrl + data.roomId + "&RIFLiveShowId=" + data.showId)
        ShareHelper.getInstance().builder()
            .title(data.title)
            .content(data.content)
            .targetUrl(LiveUrls.LIVE.baseUrl + data.roomId + "&RIFLiveShowId=" + data.showId)
            .shareUrlParams(ShareUrlParams(29, 29, data.roomId))
            .iconUrl(data.picUrl)
            .share(context)
    }

    /**
     * Maps the helper's type code to the caller's code table through a fixed lookup, for example
     * type 3 gives 2 and type 0 gives 11. Any code outside 0 to 5 gives 0.
     */
    fun getShareType(type: Int): Int {
        return when (type) {
            0 -> 11
            1 -> 12
            2 -> 1
            3 -> 2
            4 -> 21
            5 -> 22
            else -> 0
        }
    }
}
