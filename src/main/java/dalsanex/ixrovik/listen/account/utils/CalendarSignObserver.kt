/*
 * Takes the server's calendar sign settings and, when they allow writing the calendar, moves the
 * matching event to the next 09:50 Shanghai time for 30 minutes through CalendarUtils.updateEvent.
 * Errors and completion are ignored.
 */
package dalsanex.ixrovik.listen.account.utils

import android.content.Context

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.listen.account.model.UserCalendarSignConfigs

import logging.LogConfig
import logging.LogFactory

import java.util.concurrent.TimeUnit

class CalendarSignObserver(val context: Context, val calendarId: Long, val title: String, val description: String) :
    io.reactivex.observers.DisposableObserver<DataResult<UserCalendarSignConfigs>>() {

    override fun onNext(t: DataResult<UserCalendarSignConfigs>) {
        // Null data does nothing. If findEventId finds no event it returns null, and updateEvent
        // then returns without changing anything.
        t.data?.let {
            if (!it.writeCalendar) {
                LogFactory.getLogger(LogConfig).d("CalendarUtils", "近7天没有签到")
                return
            }
            val startTime = CalendarUtils.getNextSyncTime()
            val event = CalendarUtils.findEventId(context, calendarId, title, description)
            CalendarUtils.updateEvent(context, event, startTime, startTime + TimeUnit.MINUTES.toMillis(30))
        }
    }

    override fun onError(e: Throwable) {}

    override fun onComplete() {}
}
