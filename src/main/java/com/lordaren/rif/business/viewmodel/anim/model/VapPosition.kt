/*
 * Integer codes for placing a VAP animation at the top, center or bottom.
 */
package com.lordaren.rif.business.viewmodel.anim.model

@Retention(AnnotationRetention.SOURCE)
annotation class VapPosition {
    companion object {
        const val TOP = 0
        const val CENTER = 1
        const val BOTTOM = 2
    }
}
