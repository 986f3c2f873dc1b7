package entity

import dalsanex.ixrovik.listen.book.data.EntityPrice

/** A resource's price as the server has it now, or null when it could not be had. */
class PriceResult(@JvmField val price: EntityPrice?)
