package com.lordaren.rif.widget.interpolator

import android.view.animation.Interpolator
import kotlin.math.pow
import kotlin.math.sin

/**
 * Overshoots the end and settles on it; a smaller factor gives faster, tighter swings.
 */
class FactorInterpolator(private val factor: Float) : Interpolator {
    override fun getInterpolation(input: Float): Float =
        (2.0.pow(-10.0 * input) * sin((input - factor / 4) * (2 * Math.PI) / factor) + 1).toFloat()
}
