package dalsanex.ixrovik.listen.search.ui.viewholder

import com.airbnb.lottie.LottieAnimationView

// The search rows' names for Lottie's play, pause and stop of a play-state animation.

internal fun LottieAnimationView.n() = playAnimation()

internal fun LottieAnimationView.m() = pauseAnimation()

internal fun LottieAnimationView.f() = cancelAnimation()
