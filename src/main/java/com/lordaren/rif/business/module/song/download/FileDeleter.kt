/*
 * Deletes each file the clearAll stream emits, ignoring delete's boolean result.
 */
package com.lordaren.rif.business.module.song.download

import io.reactivex.functions.Consumer
import java.io.File

internal object FileDeleter : Consumer<File> {
    override fun accept(t: File?) {
        t!!.delete()
    }
}
