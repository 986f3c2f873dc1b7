package com.lordaren.rif.business.delegate.anim.placement

/** Events of one model played by a placement. */
interface PlacementListener {
    fun onAnimStart()
    fun onAnimEnd()
    fun onAnimError(throwable: Throwable?)
    fun onAnimCancel()
    fun onComplete()
}
