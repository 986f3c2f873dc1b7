package dalsanex.ixrovik.listen.search.controller.adapter

import android.graphics.ColorFilter
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback

/** Lottie's addValueCallback under the name the module lists call it by, for a colour filter of any kind. */
@Suppress("UNCHECKED_CAST")
internal fun LottieAnimationView.e(keyPath: KeyPath, property: ColorFilter, callback: LottieValueCallback<out ColorFilter?>) =
    addValueCallback(keyPath, property, callback as LottieValueCallback<ColorFilter>)
