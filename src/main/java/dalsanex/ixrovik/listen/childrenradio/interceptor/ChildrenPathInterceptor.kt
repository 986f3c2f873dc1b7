/*
 * Resolves the play address for a children's radio chapter before playback continues. bridge first
 * primes the item's DNS data with the domain list and an origin path. Only when playUrl is empty
 * does it ask ServerInterfaceManager for the chapter's path on a background coroutine, writing the
 * result back into the item before calling onSuccess. An item that already has a playUrl passes
 * straight through to onSuccess.
 */
package dalsanex.ixrovik.listen.childrenradio.interceptor

import applog.LogFactory
import applog.logger
import dalsanex.ixrovik.baseutil.utils.globalScope
import dalsanex.ixrovik.baseutil.utils.launchAsync
import dalsanex.ixrovik.baseutil.utils.launchIn
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.commonlib.speed.player.ResourceDnsSpeedHelper
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.InterceptorCallback
import playinterceptor.MusicInterceptor

/**
 * 获取播放地址
 */
class ChildrenPathInterceptor : MusicInterceptor {

    override fun <T> bridge(data: MusicItem<T>?, callback: InterceptorCallback?) {
        // This step runs even when playUrl is empty; in that case originPath stays empty here and
        // is filled from the fetched path later.
        data?.dnsExtData?.let {
            it.domainList = ResourceDnsSpeedHelper.getDomainList(0)
            if (it.originPath.isNullOrEmpty()) {
                it.originPath = data.playUrl
            }

        }

        // 判断是否需要获取播放地址
        if (data?.playUrl.isNullOrEmpty()) {
            globalScope().launchAsync {
                val playPathResult = ServerInterfaceManager.getListenEntityPath(
                    data?.data as? ResourceChapterItem,
                    0,
                    0,
                    0,
                    FreeGlobalManager.getCostInfo(),
                    null
                )
                launchIn {
                    val path = playPathResult?.data?.path
                    // A missing or empty path ends the chain with onError(-1) and leaves playUrl
                    // unchanged, so the item is never handed on without an address.
                    if (path.isNullOrEmpty()) {
                        LogFactory.logger().d("LrLog_Play_Trace", "儿童电台获取播放地址失败")
                        callback?.onError(-1, "儿童获取播放地址失败")
                        return@launchIn
                    }
                    // originPath is set only if the earlier step found no URL, so an origin
                    // recorded before the lookup is kept.
                    data?.playUrl = playPathResult.data!!.path
                    data?.dnsExtData?.let {
                        if (it.originPath.isNullOrEmpty()) {
                            it.originPath = path
                        }
                    }
                    callback?.onSuccess(data)
                }
            }

        } else {
            callback?.onSuccess(data)
        }
    }
}
