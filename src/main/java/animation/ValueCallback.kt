package animation

/** Lottie's value callback (a fixed value for a property) under the name part of the code uses. */
typealias ValueCallback<T> = com.airbnb.lottie.value.LottieValueCallback<T>
