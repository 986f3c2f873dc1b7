package com.lordaren.karaoke.lib_earback

/** Whether the user asked to hear themselves. */
enum class EarBackUserWill {
    On, Off
}
