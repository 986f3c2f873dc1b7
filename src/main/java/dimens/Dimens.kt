package dimens

/** [dp] in pixels at the app's screen density. */
fun dpToPx(dp: Int): Int = zj.DpUtil.dpToPx(dp)
