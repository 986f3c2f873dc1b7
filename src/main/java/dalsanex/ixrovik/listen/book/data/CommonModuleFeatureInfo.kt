package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * How a module's entities are swapped ("换一换"): the cursor of the last swap (referId), the seed
 * the server shuffles with, and the type of resource it swaps in.
 */
class CommonModuleFeatureInfo : BaseModel() {
    var referId: String = ""
    var randomSeed: Long = 0L
    var resType: Int = 0
}
