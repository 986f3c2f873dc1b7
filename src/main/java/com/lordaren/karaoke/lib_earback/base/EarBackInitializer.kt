package com.lordaren.karaoke.lib_earback.base

import android.content.Context

/**
 * Keeps the application context for the ear-back module.
 */
object EarBackInitializer {
    @Volatile
    var context: Context? = null
        private set

    fun init(context: Context?) {
        if (context != null) {
            this.context = context.applicationContext
        }
    }
}
