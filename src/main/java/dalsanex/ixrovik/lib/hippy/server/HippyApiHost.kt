/*
 * Builds a full request URL by putting one of two hosts from Api in front of a path. An explicit
 * hostVersion of "v2" or "v1" picks HOST_V2 or HOST, and any other value falls back to a lookup in
 * a fixed path list.
 */
package dalsanex.ixrovik.lib.hippy.server

/**
 * api host
 */
object HippyApiHost {
    /**
     * 8.5.5版本后hippy都会显示指定域名，不在客户端做域名映射
     */
    @Deprecated("8.5.5版本后hippy都会显示指定域名，不在客户端做域名映射")
    private val mapPathToHostV2 = listOf(

        "/lrts/cgiw/comment/addComment",
        "/lrts/cgiw/comment/topComment",
        "/lrts/cgiw/comment/delComment",
        "/lrts/cgiw/reviews/submitReviews",
        "/lrts/cgi/comment/getCommentList",
        "/lrts/cgi/emoji/onlinePackList",
        "/lrts/cgi/emoji/packDetails",
        "/lrts/cgi/zoos/speedtest",

        "/lrts/cgiw/rights/getDownloads",
        "/lrts/cgiw/rights/watchAd4IncreaseDownloads",
        "/lrts/cgiw/rights/consumeDownloads",

        // 登录相关
        "/lrts/cgi/login/phoneQuickLogin",
        "/lrts/cgi/login/phoneVerifyLogin",
        "/lrts/cgi/login/accountLogin",
        "/lrts/cgi/login/getAccountRelevanceRecord",// 根据设备查询登录账号
        "/lrts/cgiw/register/registerByAuthToken",// 运营商一键注册
        "/lrts/cgiw/register/bindByAuthToken",// 运营商一键绑定
        "/lrts/cgi/login/getLoginPromptAccountInfo", // 查询登录提示账号信息
        "/lrts/cgi/login/thirdPartyWXLogin", // 微信登录
        "/lrts/cgi/login/thirdPartyQQLogin", // qq登录
        "/lrts/cgi/login/thirdPartyWBLogin", // 微博登录
        "/lrts/cgi/login/thirdPartyAppleLogin", // apple登录
        "/lrts/cgi/login/thirdPartyXMLogin", // 小米登录
        "/lrts/cgiw/register/delCurrentDeviceLoginRecord",//清空一个历史登录记录

        // 首页
        "/lrts/cgi/homepage/homePageHead", // 首页view
        "/lrts/cgi/homepage/homePageFeedList", // 首页下面feedlist
        "/lrts/cgi/zoos/exchangeScheme", // 接口中转
        "/lrts/cgi/zoos/getAppOpConfig",

        // 音乐电台
        "/lrts/cgi/musicradio/singerInfoService/getSingerInfo", // 歌手详情 基本信息
        "/lrts/cgi/musicradio/singerInfoService/getTrackList", // 歌手详情 播放列表
        "/lrts/cgi/musicradio/singerInfoService/getAlbumList",// 歌手详情 歌手专辑列表
        "/lrts/cgi/musicradio/albumInfoService/getAlbumInfo",// 专辑详情 基础信息
        "/lrts/cgi/musicradio/albumInfoService/getTrackList",// 专辑详情 章节列表

        )

    /**
     * 查找地址
     *
     * 根据当前的地址确定使用的host
     */
    @JvmStatic
    private fun findHost(urlPath: String, hostVersion: String): String {
        //判断指定了版本的使用指定版本，兜底的使用mapPathToHostV2列表判断
        return if (hostVersion == "v2") {
            // The comparison is exact and case-sensitive, so "V2" or "" falls through to the path
            // lookup.
            Api.HOST_V2
        } else if (hostVersion == "v1") {
            Api.HOST
        } else findHostByPath(urlPath)
    }

    private fun findHostByPath(urlPath: String): String {
        // The match is a substring test of each list entry against urlPath. A shorter path such as
        // "/lrts/cgi/login" therefore matches, and an empty path matches the first entry.
        val index = mapPathToHostV2.indexOfFirst { item ->
            item.contains(urlPath)
        }
        // Example: "/lrts/cgi/zoos/speedtest" is found and gets HOST_V2, while a path not in the
        // list gets HOST.
        return if (index >= 0) {
            Api.HOST_V2
        } else {
            Api.HOST
        }
    }

    /**
     * The host and path are joined with no separator, so urlPath needs its own leading slash, as
     * every listed path has.
     */
    @JvmStatic
    fun getUrlByPath(urlPath: String, hostVersion: String): String = findHost(urlPath,hostVersion) + urlPath
}
