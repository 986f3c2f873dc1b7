// Stand-in for the Shiply upgrade SDK's (com.tencent.upgrade) upgrade strategy: what the popup
// shows and where the new package is fetched from.
package com.tencent.upgrade.bean

import java.io.Serializable

data class UpgradeStrategy(
    val clientInfo: ClientInfo? = null,
    val apkUrl: String? = null,
) : Serializable
