package timetick

import io.reactivex.disposables.CompositeDisposable

/** Told each minute by the home screen's time-tick receiver; its work goes into the receiver's disposables. */
interface TimeTickListener {

    fun onTimeTick(disposables: CompositeDisposable)

    /** The receiver is going away: stop and drop what the listener holds. */
    fun release()
}
