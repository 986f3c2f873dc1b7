// Stand-in for the Shiply upgrade SDK's (com.tencent.upgrade) texts of an upgrade popup.
package com.tencent.upgrade.bean

import java.io.Serializable

data class ClientInfo(
    val title: String? = null,
    val description: String? = null,
) : Serializable
