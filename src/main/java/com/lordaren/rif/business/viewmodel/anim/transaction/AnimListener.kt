package com.lordaren.rif.business.viewmodel.anim.transaction

/** Start and end of one transaction. */
interface AnimListener {
    fun onStart()
    fun onStop()
}

/** An AnimListener that only hears the end. */
abstract class TransactionStopListener : AnimListener {
    override fun onStart() {}
}
