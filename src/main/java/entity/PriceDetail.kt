package entity

/** What user [userId] has bought of a resource: its chapter set ("all" for every chapter), or null when unknown. */
class PriceDetail(@JvmField val userId: Long, @JvmField val buys: String?)
