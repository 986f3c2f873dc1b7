package timer

/** Android's countdown (ticks every interval until the time is up), under the name the ad dialog imports. */
typealias CountdownTimer = android.os.CountDownTimer
