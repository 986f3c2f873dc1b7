package com.lordaren.rif.business.viewmodel.anim.transaction

import com.lordaren.rif.business.viewmodel.anim.AnimPlacement

/** Told when a transaction ends, with the placements it held, so they can be freed. */
interface TransactionCallback {
    fun onTransactionFinish(placements: List<AnimPlacement>, error: Throwable?)
}

typealias AnimTransactionListener = TransactionCallback
