package entity

/** A resource's detail as the device keeps it: its publish type, id and the detail as JSON. */
class CachedEntity(@JvmField val publishType: Int, @JvmField val id: Long, @JvmField val json: String)
