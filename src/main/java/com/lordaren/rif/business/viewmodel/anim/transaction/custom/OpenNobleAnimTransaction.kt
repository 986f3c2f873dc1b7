package com.lordaren.rif.business.viewmodel.anim.transaction.custom

import com.lordaren.rif.business.viewmodel.anim.model.custom.OpenNobleAnimModel
import com.lordaren.rif.business.viewmodel.anim.transaction.AnimTransaction

/**
 * The model carries nothing to draw, so the transaction takes no placement and ends as it plays.
 */
class OpenNobleAnimTransaction(data: OpenNobleAnimModel) : AnimTransaction<OpenNobleAnimModel>(data) {

    override fun getTypes(): Array<Int> = emptyArray()

    override fun play() {
        finishTransaction()
    }

    override fun release() {
    }
}
