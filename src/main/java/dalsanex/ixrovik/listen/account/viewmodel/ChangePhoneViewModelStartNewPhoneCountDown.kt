package dalsanex.ixrovik.listen.account.viewmodel

import kotlinx.coroutines.delay

// Counts down from the given number of seconds to zero, one step per second.
internal suspend fun ChangePhoneViewModel.startNewPhoneCountDown(seconds: Int) {
    for (i in seconds downTo 0) {
        newPhoneCountDown.value = i
        // No wait after 0, so the loop ends as soon as zero is shown.
        if (i > 0) {
            delay(1000L)
        }
    }
}
