package animvalue

import android.graphics.ColorFilter
import com.airbnb.lottie.value.LottieValueCallback

/** Lottie's value callback giving one fixed colour filter (of any kind) for a colour-filter property. */
class StaticValueCallback<T : ColorFilter>(value: T) : LottieValueCallback<ColorFilter>(value)
