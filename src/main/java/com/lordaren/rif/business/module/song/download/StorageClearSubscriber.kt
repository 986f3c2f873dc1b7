/*
 * On subscription, deletes each entry directly inside the given folder on the background
 * scheduler, then completes through ClearCompleteAction. The subscription joins
 * SongDownloader.disposables, which DisposeAndResetAction disposes afterwards.
 */
package com.lordaren.rif.business.module.song.download

import com.lordaren.rif.service.thread.RxSchedulers
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import io.reactivex.Flowable
import java.io.File

internal class StorageClearSubscriber(private val file: File) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        SongDownloader.disposables.add(
            Flowable.fromIterable(
                if (file.isDirectory) {
                    file.listFiles().toList()
                } else {
                    arrayListOf()
                }
            )
                .subscribeOn(RxSchedulers.backgroundScheduler)
                .subscribe(
                    FileDeleter,
                    ClearErrorLogger,
                    ClearCompleteAction(emitter)
                )
        )
    }
}
