package com.lordaren.karaoke.lib_earback.helper

import com.lordaren.karaoke.lib_earback.EarBackModule

/**
 * Turns the ear back on or off; it comes on only when the user wants it.
 */
object EarBackHelper {
    fun switchEarBack(module: EarBackModule, turnOn: Boolean) {
        module.setOn(turnOn && module.getUserWill() == com.lordaren.karaoke.lib_earback.EarBackUserWill.On)
    }
}
