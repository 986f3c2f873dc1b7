package f10

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/** The short name the code calls RxAndroid's main-thread scheduler by. */
object a_2 {
    @JvmStatic
    fun a(): Scheduler = AndroidSchedulers.mainThread()
}
