package com.lordaren.rif.business.delegate.anim.wrapper

/** Events of one animation; each does nothing unless overridden. */
abstract class AnimListener2 {
    open fun onAnimStart() {}

    open fun onAnimEnd() {}

    open fun onAnimError(e: Throwable?) {}

    open fun onAnimCancel() {}
}
