// Stand-in for the ad SDK's device-id (OAID) provider interface that its adapters implement.
package com.norratra.ad.base.proxy

interface OAIDManagerProxy {
    fun initOAID(bootFinish: ((String) -> Unit)?)
}
