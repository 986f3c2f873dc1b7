/*
 * Ban status with two flags, false by default, and optional string details.
 */
package com.lordaren.rif.client.core.create.home.model.bean

class LiveBanInfo {
    var bannedState = false
    var bannedIndexState = false
    var bannedInfo: Map<String, String>? = null
}
