package dalsanex.ixrovik.baseutil.utils

/** The settable countdown ([CustomCountDownTimer]) under the name the radio controls import. */
typealias CountDownHelper = CustomCountDownTimer
