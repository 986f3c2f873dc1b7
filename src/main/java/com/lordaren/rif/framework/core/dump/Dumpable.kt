package com.lordaren.rif.framework.core.dump

import android.content.Context

/**
 * Something that can write its state out as key/value pairs for a debug dump.
 */
interface Dumpable {
    fun dump(context: Context): HashMap<String, String>
}
