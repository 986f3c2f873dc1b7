/*
 * Finishes a clearAll run: empties the task map, lowers the clearing flag so clearAll may run
 * again, then completes the waiting Completable.
 */
package com.lordaren.rif.business.module.song.download

import com.lordaren.rif.service.log.Logger
import io.reactivex.CompletableEmitter
import io.reactivex.functions.Action

internal class ClearCompleteAction(
    private val emitter: CompletableEmitter
) : Action {
    override fun run() {
        SongDownloader.tasks.clear()
        SongDownloader.clearing.set(false)
        Logger.i("SongDownloader", "[clearAll] song clear finish.")
        emitter.onComplete()
    }
}
