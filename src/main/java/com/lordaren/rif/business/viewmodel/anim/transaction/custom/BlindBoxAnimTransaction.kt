package com.lordaren.rif.business.viewmodel.anim.transaction.custom

import com.lordaren.rif.business.viewmodel.anim.model.custom.BlindBoxAnimModel
import com.lordaren.rif.business.viewmodel.anim.transaction.AnimTransaction

/**
 * The model carries nothing to draw, so the transaction takes no placement and ends as it plays.
 */
class BlindBoxAnimTransaction(data: BlindBoxAnimModel) : AnimTransaction<BlindBoxAnimModel>(data) {

    override fun getTypes(): Array<Int> = emptyArray()

    override fun play() {
        finishTransaction()
    }

    override fun release() {
    }
}
