package dalsanex.ixrovik.commonlib.proxy.live.model

import java.io.Serializable

// 直播间的BuildConfig
class LiveBuildConfig(
    var applicationId: String?,
    var buildType: String?,
    var debug: Boolean?,
    var flavor: String?,
    var versionCode: Int?,
    var versionName: String?
) : Serializable
