/*
 * Wraps one nullable value in a BaseModel subclass, with data-class equality and copy.
 */
package dalsanex.ixrovik.analytic.tme.model.lr.element

import dalsanex.ixrovik.basedata.BaseModel

data class VipGiftEntranceInfo constructor(
    val any: Any?
): BaseModel(){
}
