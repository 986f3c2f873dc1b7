package dalsanex.ixrovik.listen.account.viewmodel

import kotlinx.coroutines.delay

// Counts down from the given number of seconds to zero, one step per second.
internal suspend fun ChangePhoneViewModel.startOldPhoneCountDown(seconds: Int) {
    // Sets seconds+1 values, e.g. 3 gives 3, 2, 1, 0 over three seconds; a negative value sets
    // nothing.
    for (i in seconds downTo 0) {
        oldPhoneCountDown.value = i
        if (i > 0) {
            delay(1000L)
        }
    }
}
