package ul

/** Lottie's value callback (a fixed value for a property) under the name part of the code uses. */
@Suppress("ClassName")
typealias c_2<T> = com.airbnb.lottie.value.LottieValueCallback<T>
