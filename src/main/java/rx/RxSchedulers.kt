package rx

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/** The scheduler the account code runs its server requests and their results on: RxJava's I/O pool. */
object RxSchedulers {
    fun scheduler(): Scheduler = Schedulers.io()
}
