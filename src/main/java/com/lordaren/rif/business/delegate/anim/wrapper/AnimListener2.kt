package com.lordaren.rif.business.delegate.anim.wrapper

/** Events of one animation; each does nothing unless overridden. */
abstract class AnimListener2 : AnimWrapper.AnimListener2 {
    override fun onAnimStart() {}

    override fun onAnimEnd() {}

    override fun onAnimError(e: Throwable?) {}

    override fun onAnimCancel() {}

    override fun onComplete2() {}
}
