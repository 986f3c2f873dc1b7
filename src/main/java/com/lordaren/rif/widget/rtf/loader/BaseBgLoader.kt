package com.lordaren.rif.widget.rtf.loader

import android.view.View
import io.reactivex.disposables.Disposable

/**
 * Shows a [BgDataProvider]'s background on a view; the handle, when there is one, cancels a load
 * still running.
 */
abstract class BaseBgLoader<T : BgDataProvider> {
    abstract fun load(container: View, data: T): Disposable?
}
