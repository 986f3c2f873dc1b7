package dalsanex.ixrovik.commonlib.speed.player

import dalsanex.ixrovik.dns.ResourceSimpleDomainInfo

/**
 * The resource domains, fastest first, that the speed test found for resources of a type. No speed
 * test has run in this build, so there are none and each address is fetched from its own host.
 */
object ResourceDnsSpeedHelper {
    @JvmStatic
    fun getDomainList(type: Int): List<ResourceSimpleDomainInfo> = emptyList()
}
