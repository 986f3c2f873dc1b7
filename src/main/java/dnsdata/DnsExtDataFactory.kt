package dnsdata

import dalsanex.ixrovik.dns.DnsExtData

/** Makes the DNS data of a resource's address. */
class DnsExtDataFactory private constructor() {

    /** The DNS data of chapter [audioId] (section [section]) of [parentId] (of [type]); its address is set later. */
    fun create(type: Int, parentId: Long, audioId: Long, section: Int): DnsExtData = DnsExtData()

    companion object {
        private val instance = DnsExtDataFactory()

        @JvmStatic
        fun getInstance(): DnsExtDataFactory = instance
    }
}
