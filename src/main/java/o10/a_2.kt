package o10

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/** The short name the code calls the Rx schedulers by: a the io scheduler, c the computation one. */
object a_2 {
    @JvmStatic
    fun a(): Scheduler = Schedulers.io()

    @JvmStatic
    fun c(): Scheduler = Schedulers.computation()

    /** The calling thread: a chain subscribed on it has run when the subscribe call returns. */
    @JvmStatic
    fun f(): Scheduler = Schedulers.trampoline()
}
