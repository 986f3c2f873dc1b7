/*
 * Builds each endpoint as one host constant plus a path. The getters rebuild the string on every
 * read.
 */
package dalsanex.ixrovik.listen.account.server

/**
 * The account endpoints. The app's HTTP path sends them to the server host setting
 * (OkHttpUtils.BACKEND_PROPERTY), whatever host is named here.
 */
internal object AccountUrls {
    private const val host = "https://m.app.example"

    /**
     * Read by PhoneAccountServer.sendVerifyCode.
     */
    val sendVerifyCodeUrl get() = "$host/account/sendVerifyCode"
    val verifyOldPhoneOtpUrl get() = "$host/account/changePhone/verifyOldPhone"
    val verifyRealNameUrl get() = "$host/account/changePhone/verifyRealName"
    val checkChangePhoneLimitUrl get() = "$host/account/changePhone/checkLimit"
    val bindNewPhoneUrl get() = "$host/account/changePhone/bindNewPhone"
    val followListUrl get() = "$host/yyting/bookshelf/follow/info"
    val buyListUrl get() = "$host/account/mine/buyList"
    val loginDeviceListUrl get() = "$host/account/loginDevice/list"
    val deleteLoginDeviceUrl get() = "$host/account/loginDevice/delete"
    val confirmLoginUrl get() = "$host/account/loginDevice/confirmLogin"
    val minePageInfoUrl get() = "$host/account/mine/pageInfo"
    /**
     * Reading and editing the earning switches share a path prefix; PhoneAccountServer sends the
     * edit as a POST.
     */
    val earnNotifyConfigsUrl get() = "$host/account/earnNotifyConfigs"
    val editEarnNotifyConfigsUrl get() = "$host/account/earnNotifyConfigs/edit"
    val youngModeConfigUrl get() = "$host/account/youngMode/config"
    val calendarSignConfigsUrl get() = "$host/account/calendarSignConfigs"
    val userSignStatusUrl get() = "$host/account/signStatus"
}
