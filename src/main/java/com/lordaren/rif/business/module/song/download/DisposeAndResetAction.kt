/*
 * Ends a clearAll run by disposing its deletion subscriptions and installing a fresh container,
 * since a disposed CompositeDisposable would dispose anything added later.
 */
package com.lordaren.rif.business.module.song.download

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action

internal object DisposeAndResetAction : Action {
    override fun run() {
        SongDownloader.disposables.dispose()
        SongDownloader.disposables = CompositeDisposable()
    }
}
