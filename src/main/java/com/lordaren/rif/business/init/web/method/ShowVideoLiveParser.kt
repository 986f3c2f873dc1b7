/*
 * Handles the showVideoLive bridge call and uses the current live state to decide whether to
 * refuse, switch rooms, join a show or create one. It reads showId from the JSON in the first
 * argument. It then compares showId with the active room and anchor info from a lazily fetched
 * LiveClientProxy, and builds JoinArgs tagged "h5share-all". Only the first matching branch runs,
 * and it answers the page with true or false. The method itself returns true for any request that
 * gets through parsing.
 */
package com.lordaren.rif.business.init.web.method

import com.lordaren.rif.framework.core.business.BusinessManager
import com.lordaren.rif.framework.core.business.LiveClientProxy
import com.lordaren.rif.framework.core.model.JoinArgs
import com.lordaren.rif.service.account.LiveAccount
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webbridge.core.contract.JsResponseCallback
import com.lordaren.rif.service.webbridge.core.contract.module.parse.ParseRequest
import com.lordaren.rif.service.webbridge.core.contract.module.parse.SchemaParser
import org.json.JSONException
import org.json.JSONObject

class ShowVideoLiveParser : SchemaParser() {

    /**
     * The proxy is fetched on first use and kept for the lifetime of this parser instance.
     */
    private val liveClientProxy: LiveClientProxy by lazy {
        BusinessManager.getLiveClientProxy()
    }

    @Throws(JSONException::class)
    override fun parseJsRequest(request: ParseRequest, callback: JsResponseCallback?): Boolean {
        Logger.i("ShowVideoLiveParser", "[parseJsRequest] args:${request.args?.get(0)}")
        val webView = request.getWebView()
        val activity = webView?.context

        // extract params to use
        val jsonObj = JSONObject(request.args?.get(0))

        val showId = jsonObj.optString("showId")
        val groupId = jsonObj.optString("groupId")
        val roomId = jsonObj.optString("roomId")
        val from = jsonObj.optString("from")

        val isLiving = liveClientProxy.isLiving()
        val roomLiveInfo = liveClientProxy.getActiveRoomInfo()
        val anchorInfo = liveClientProxy.getActiveAnchorInfoLiveData()?.value
        val isValidShowId = showId.isNotEmpty()
        // JoinArgs is built even when showId is empty, but only the two join branches use it.
        val joinArgs = JoinArgs.byWholeProcessWithShowId(showId)
        joinArgs.fromTag = "h5share-all"
        // The anchor check comes first, so a user who is live as anchor is refused even when
        // showId names a different show. For example, if the anchor is live and showId is "abc",
        // the reply is false.
        if (isLiving && anchorInfo != null && anchorInfo.anchorUid == LiveAccount.getUid()) {
            // anchor 当前就在直播
            Logger.w("ShowVideoLiveParser", "[parseJsRequest] user is living as anchor")
            callback?.respond(false)
        } else if (isLiving && showId == roomLiveInfo?.showId) {
            // 目标Show & 当前就在该Show
            Logger.w("ShowVideoLiveParser", "[parseJsRequest] user is in show[$showId]")
            callback?.respond(false)
        } else if (isLiving && isValidShowId) {
            // 在直播，观众，切房间
            Logger.w("ShowVideoLiveParser", "[parseJsRequest] audience switches room")
            // When the WebView or its context is gone, activity is null and no room switch
            // happens, but the page still gets true.
            activity?.let { liveClientProxy.joinRoom(it, joinArgs) }
            callback?.respond(true)
        } else if (!isLiving && isValidShowId) {
            // 没在直播，观众，进show
            Logger.w("ShowVideoLiveParser", "[parseJsRequest] audience join show")
            // Same null-activity case as the room switch: no join happens, yet the reply is true.
            activity?.let { liveClientProxy.joinRoom(it, joinArgs) }
            callback?.respond(true)
        } else if (!isLiving) {
            // 创建直播间
            Logger.w("ShowVideoLiveParser", "[parseJsRequest] user create show")
            // This branch is reached only when the user is not live and showId is empty.
            activity?.let { liveClientProxy.createShow(it) }
            callback?.respond(true)
        } else {
            // 在直播，观众，showId为空
            Logger.w("ShowVideoLiveParser", "[parseJsRequest] audience without showId")
            callback?.respond(false)
        }

        // While living, a non-anchor with an empty showId that differs from the current show
        // falls to the last branch and is answered false.
        return true
    }

    override fun getNamespace(): String {
        return "showVideoLive"
    }

    override fun getChildParsers(): MutableList<SchemaParser> {
        return arrayListOf()
    }

}
