/*
 * Manages one recurring daily event in the device calendar through the CalendarContract provider.
 * addCalendarEvent and deleteCalendarEvent run their work inside launchTask and report back
 * through a callback. Both first call getCalendarId, which needs read and write permission, a
 * registered calendar provider, and a visible calendar with contributor access. An event is looked
 * up first by the id saved under "Calendar_event_id", then by calendar, title and description.
 * refreshSignEvent records the check day. Once 27 days have passed since the event start, it asks
 * PhoneAccountServer for sign settings, and CalendarSignObserver then reschedules the event.
 */
package dalsanex.ixrovik.listen.account.utils

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.CalendarContract
import android.util.Log

import androidx.core.content.ContextCompat

import dalsanex.ixrovik.baseutil.utils.defaultScope
import dalsanex.ixrovik.baseutil.utils.launchTask
import dalsanex.ixrovik.listen.account.server.PhoneAccountServer

import io.reactivex.disposables.CompositeDisposable

import logging.LogConfig
import logging.LogFactory

import preferences.SpHelper

import provider.ContentResolverHelper

import rx.RxSchedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

/**
 * Keeps no fields of its own. The only state it persists is the saved event id and the last
 * sign-check day, both through SpHelper keys.
 */
object CalendarUtils {

    @JvmStatic
    fun addCalendarEvent(
        context: Context, title: String, description: String, startTime: Long, endTime: Long, callback: ((isEmpty: Boolean) -> Unit
    )? = null) {
        // The whole flow, callback included, runs inside launchTask. The callback gets true when
        // an event already existed or was created and given a reminder. It gets false when no
        // usable calendar exists or the insert returned no id.
        defaultScope().launchTask {
            val calendarId = getCalendarId(context)
            if (calendarId != null) {
                // A found event is reused instead of inserted again, so repeated calls don't
                // create duplicates. addReminder also skips a reminder that is already identical.
                var eventId = findEventId(context, calendarId, title, description)
                Log.d("CalendarUtils", "日历是否存在$eventId")//存储到本地的信息有可能会丢失，那么就需要到日历中查找已存在的信息
                if (eventId != null) {
                    addReminder(context, eventId)
                    callback?.invoke(true)
                } else {
                    eventId = insertEvent(context, calendarId, title, description, startTime, endTime)
                    if (eventId != null) {
                        // Only newly inserted ids are saved here. A found id keeps whatever is
                        // already stored.
                        saveEventId(eventId)
                        addReminder(context, eventId)
                        callback?.invoke(true)
                    } else {
                        callback?.invoke(false)
                    }
                }
            } else {
                callback?.invoke(false)
            }
        }
    }

    /**
     * The callback gets false when no event is found or both deletes complete. It gets true when
     * no usable calendar exists or a delete throws.
     */
    fun deleteCalendarEvent(context: Context, title: String, description: String, callback: ((isEmpty: Boolean) -> Unit)? = null) {
        defaultScope().launchTask {
            val calendarId = getCalendarId(context)//获取日历ID
            if (calendarId != null) {//当前用户有日历权限，才能执行整体流程
                val eventId = findEventId(context, calendarId, title, description)//查找事件id
                Log.d("CalendarUtils", "日历是否存在$eventId")//存储到本地的信息有可能会丢失，那么就需要到日历中查找已存在的信息
                if (eventId == null) {
                    callback?.invoke(false)//已删除
                } else {
                    // The saved event id is left in place. findEventId checks eventExists before
                    // trusting it, so a stale id falls through to the field match.
                    try {
                        //先删提醒，再删事件
                        context.contentResolver.delete(
                            CalendarContract.Reminders.CONTENT_URI,
                            "event_id=?",
                            arrayOf(eventId.toString())
                        )
                        context.contentResolver.delete(
                            CalendarContract.Events.CONTENT_URI,
                            "_id=?",
                            arrayOf(eventId.toString())
                        )
                        callback?.invoke(false)
                    } catch (s: SecurityException) {
                        callback?.invoke(true)
                        Log.d("CalendarUtils", "SecurityException  日历删除的时候出现安全异常")
                        s.printStackTrace()
                    } catch (e: Throwable) {
                        callback?.invoke(true)
                        Log.d("CalendarUtils", "Throwable 日历删除的异常" + e.message)
                        e.printStackTrace()
                    }
                }
            } else {
                callback?.invoke(true)
            }
        }
    }

    /**
     * Runs on the caller's thread up to the subscription. The check day is saved before any early
     * return, so isSignedToday reports true even when no calendar or event is found.
     */
    internal fun refreshSignEvent(
        context: Context, title: String, description: String, compositeDisposable: CompositeDisposable
    ) {
        saveSignCheckDay()

        val calendarId = getCalendarId(context) ?: return
        val now = System.currentTimeMillis()

        val dtStart = queryEventStartTime(context, calendarId, title, description) ?: return
        // Example: an event starting on day 1 at 09:50 gives a boundary of day 28 at 09:50. Any
        // call before that returns without sending a request.
        val boundary = dtStart + TimeUnit.DAYS.toMillis(27)
        LogFactory.getLogger(LogConfig).d("CalendarUtils", "now:$now  dtStartTime:$dtStart dayEnd ：$boundary")
        if (now < boundary) return
        LogFactory.getLogger(LogConfig).d("CalendarUtils", "已超过28天，去发送请求")
        // The request is retried once on error. Its disposable goes into the caller's composite,
        // so disposing the composite cancels it.
        compositeDisposable.add(
            PhoneAccountServer.getUserCalendarSignConfigs().subscribeOn(RxSchedulers.scheduler()).observeOn(RxSchedulers.scheduler()).retry(1L)
                .subscribeWith(CalendarSignObserver(context, calendarId, title, description))
        )
    }

    /**
     * 是否已经同步过了
     */
    internal fun isSignedToday(): Boolean {
        // A missing or empty value means no check has been stored yet, so the result is false.
        val last: String? = SpHelper.getString("key_calendar_sign_check_day", "")
        if (last.isNullOrEmpty()) return false
        val timezoneShanghai = TimeZone.getTimeZone("Asia/Shanghai")
        // Uses the same pattern and zone as saveSignCheckDay. If either changes alone, the string
        // comparison can never match.
        val formatDate = SimpleDateFormat("yyyyMMdd", Locale.CHINA).also { it.timeZone = timezoneShanghai }
        val newDay = formatDate.format(Date())
        return last.equals(newDay)
    }

    /**
     * 获取最近一个上海时区的 09：50:00
     */
    internal fun getNextSyncTime(): Long {
        val now = System.currentTimeMillis()
        val tzShanghai = TimeZone.getTimeZone("Asia/Shanghai")
        // The instance starts at the current instant in Shanghai time. Setting the fields moves it
        // to 09:50:00.000 today in that zone.
        val cal = Calendar.getInstance(tzShanghai).also {
            it[Calendar.SECOND] = 0
            it[Calendar.MILLISECOND] = 0
            it[Calendar.HOUR_OF_DAY] = 9
            it[Calendar.MINUTE] = 50
        }
        // Example: at 10:00 Shanghai time, today's 09:50 has passed, so the result is 09:50
        // tomorrow. At 08:00 it stays today. At exactly 09:50 it also rolls to tomorrow.
        if (cal.timeInMillis <= now) {
            cal.add(Calendar.DAY_OF_MONTH, 1) // 已过则顺延
        }
        return cal.timeInMillis
    }

    internal fun findEventId(context: Context, calendarId: Long, title: String, description: String): Long? {
        //优先本地缓存
        val saveId = getSavedEventId()
        // A saved id of 0 means nothing is stored. A saved id is used only while the provider
        // still has a non-deleted row for it.
        if (saveId != 0L && eventExists(context, saveId)) {
            return saveId
        }
        //查找已存在的事件id
        val projection = arrayOf(CalendarContract.Events._ID)
        // Matching on calendar, title and description finds the event again after the saved id is
        // lost. If several rows match, only the first is returned.
        val selection = "calendar_id=? AND title=? AND description=? AND deleted=0"
        val args = arrayOf(calendarId.toString(), title, description)
        return try {
            // A null cursor, no row, or a null _id gives null. Exceptions are logged and also give
            // null.
            ContentResolverHelper.query(
                context.contentResolver,
                CalendarContract.Events.CONTENT_URI,
                projection,
                selection,
                args,
                null
            )?.use { if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else return@use null }
        } catch (s: SecurityException) {
            Log.d("CalendarUtils", "SecurityException  日历查询的时候出现安全异常")
            return null
        } catch (e: Throwable) {
            Log.d("CalendarUtils", "Throwable  日历查询的时候出现异常" + e.message)
            return null
        }
    }

    /**
     * Returns the DTSTART of the row with this id, in milliseconds. Returns null when there is no
     * row, the value is null, or any exception occurs.
     */
    internal fun queryDtStartByEventId(context: Context, eventId: Long?): Long? {
        val proj = arrayOf(CalendarContract.Events.DTSTART)
        val sel = "_id=?"
        val args = arrayOf(eventId.toString())
        return try {
            ContentResolverHelper.query(
                context.contentResolver, CalendarContract.Events.CONTENT_URI, proj, sel, args, null
            )?.use { it ->
                if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else null
            }
        } catch (e: SecurityException) {
            null
        } catch (e: Throwable) {
            Log.d("CalendarUtils", "queryDtStartByEventId error: ${e.message}")
            null
        }
    }

    /**
     * 查询事件已存在的开始时间
     */
    internal fun queryEventStartTime(context: Context, calendarId: Long, title: String, description: String): Long? {
        //优先本地缓存
        val saveId = getSavedEventId()
        // The cached event's start is used only when it is positive. Otherwise the lookup falls
        // back to matching calendar, title and description.
        if (saveId != 0L) {
            val tempDtstart = queryDtStartByEventId(context, saveId)
            if (tempDtstart != null && tempDtstart > 0L) return tempDtstart
        }
        //查找已存在的事件id
        val projection = arrayOf(CalendarContract.Events.DTSTART)
        val selection = "calendar_id=? AND title=? AND description=?"
        val args = arrayOf(calendarId.toString(), title, description)
        return try {
            ContentResolverHelper.query(
                context.contentResolver,
                CalendarContract.Events.CONTENT_URI,
                projection,
                selection,
                args,
                null
            )?.use { if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else return@use null }
        } catch (s: SecurityException) {
            Log.d("CalendarUtils", "SecurityException  日历查询的时候出现安全异常")
            return null
        } catch (e: Throwable) {
            Log.d("CalendarUtils", "Throwable  日历查询的时候出现异常" + e.message)
            return null
        }
    }

    /**
     * 是否存在事件
     */
    internal fun eventExists(context: Context, eventId: Long?): Boolean {
        // Null, zero or negative ids return false without a query. Otherwise the result is true
        // only when a non-deleted row with that id exists.
        if (eventId == null || eventId <= 0) return false
        return try {
            val projection = arrayOf(CalendarContract.Events._ID)
            val selection = "_id=? AND deleted=0"
            val args = arrayOf(eventId.toString())

            ContentResolverHelper.query(
                context.contentResolver, CalendarContract.Events.CONTENT_URI, projection, selection, args, null
            )?.use {
                it.moveToFirst()
            } == true
        } catch (s: SecurityException) {
            Log.d("CalendarUtils", "SecurityException 根据 eventId 查询日历事件权限异常")
            return false
        } catch (e: Throwable) {
            Log.d("CalendarUtils", "Throwable 根据 eventId 查询日历事件异常: ${e.message}")
            return false
        }
    }

    /**
     * 更新事件
     * startTime 以本地时区（Asia/Shanghai） 09:50:00 的毫秒值
     */
    internal fun updateEvent(context: Context, eventId: Long?, startTime: Long, endTime: Long) {
        // A null id, as findEventId returns when nothing matches, makes this call do nothing.
        eventId ?: return
        LogFactory.getLogger(LogConfig).d("CalendarUtils", "更新日历")
        val values = ContentValues().apply {
            put(CalendarContract.Events.DTSTART, startTime)  // 从“下一次同步时间”起
            put(CalendarContract.Events.DTEND, endTime)
            // Writing RRULE together with DTSTART restarts the 30-occurrence daily series from the
            // new start time.
            put(CalendarContract.Events.RRULE, "FREQ=DAILY;COUNT=30")
        }
        try {
            val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
            // The id appended to the events URI selects the row, so no selection clause is needed.
            // Failures are only logged.
            context.contentResolver.update(uri, values, null, null)
        } catch (t: Throwable) {
            Log.e("CalendarUtils", "更新30天", t)
        }
    }

    /**
     * Returns the new row id parsed from the last path segment of the returned URI. Returns null
     * when insert returns null or the segment is not a number. Exceptions from insert are not
     * caught here.
     */
    internal fun insertEvent(context: Context, calendarId: Long, title: String, description: String, startTime: Long, endTime: Long): Long? {
        val values = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DESCRIPTION, description)
            put(CalendarContract.Events.DTSTART, startTime)
            put(CalendarContract.Events.DTEND, endTime)
            // The event timezone is fixed to Shanghai, the same zone getNextSyncTime uses to
            // compute start times.
            put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai")
            put(CalendarContract.Events.HAS_ALARM, 1)
            put(CalendarContract.Events.RRULE, "FREQ=DAILY;COUNT=30")
        }
        val uri: Uri? = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)
        return uri?.lastPathSegment?.toLongOrNull()
    }

    /**
     * The defaults give an alert at the event's start time, 0 minutes before.
     */
    internal fun addReminder(context: Context, eventId: Long, minutes: Int = 0, method: Int = CalendarContract.Reminders.METHOD_ALERT) {
        var exists = false
        try {
            val proj = arrayOf(CalendarContract.Reminders._ID)
            val sel = CalendarContract.Reminders.EVENT_ID + "=? AND " + CalendarContract.Reminders.MINUTES + "=? AND " + CalendarContract.Reminders.METHOD + "=?"
            val args = arrayOf(
                eventId.toString(),
                minutes.toString(),
                method.toString()
            )
            // Looks for a reminder with the same event, minutes and method first, so calling twice
            // leaves only one reminder. If this query fails, exists stays false and an insert is
            // still attempted.
            ContentResolverHelper.query(
                context.contentResolver,
                CalendarContract.Reminders.CONTENT_URI,
                proj,
                sel,
                args,
                null
            )?.use { cursor ->
                exists = cursor.moveToFirst()
            }

        } catch (se: SecurityException) {
            Log.e("CalendarUtils", "[reminder.query] 权限异常 eid=$eventId")
        } catch (t: Throwable) {
            Log.e("CalendarUtils", "[reminder.query] 查询异常 eid=$eventId min=$minutes method=$method", t)
        }
        if (exists) {
            Log.i("CalendarUtils", "[reminder.insert] 已存在相同提醒，跳过 eid=$eventId min=$minutes method=$method")
            return
        }
        try {
            val values = ContentValues().apply {
                put(CalendarContract.Reminders.EVENT_ID, eventId)
                put(CalendarContract.Reminders.MINUTES, minutes)
                put(CalendarContract.Reminders.METHOD, method)
            }
            val uri = context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, values)
            if (uri == null) {
                Log.w("CalendarUtils", "[reminder.insert] insert 返回 null，可能未插入 eid=$eventId")
            } else {
                Log.d("CalendarUtils", "[reminder.insert] 插入成功 uri=$uri eid=$eventId")
            }

        } catch (se: SecurityException) {
            Log.e("CalendarUtils", "[reminder.insert] 权限异常 eid=$eventId ")
            se.printStackTrace()
        } catch (t: Throwable) {
            Log.e("CalendarUtils", "[reminder.insert] 插入异常 eid=$eventId ")
            t.printStackTrace()
        }
    }

    /**
     * 获取日历ID
     */
    internal fun getCalendarId(context: Context): Long? {
        // Both permissions are checked because the later steps read events and also insert, update
        // and delete them.
        val readGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
        val writeGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED

        if (!readGranted || !writeGranted) {
            LogFactory.getDefaultLogger(LogConfig).d("CalendarUtils", "日历读写权限未开启")
            return null
        }

        // Without a provider registered under the authority com.android.calendar, no query is
        // attempted and null is returned.
        if (!hasCalendarProvider(context)) {
            return null
        }

        val projection = arrayOf(
            CalendarContract.Calendars._ID,
            // 只返回可见的，用于判断当前用户是否有权限
            CalendarContract.Calendars.VISIBLE,
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL
        )
        // Only visible calendars with at least contributor access qualify. The first row's _id is
        // used with no sort order, so when several calendars match, the provider's row order
        // decides which one is chosen.
        val sel = "${CalendarContract.Calendars.VISIBLE}=1 AND " +
                "${CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL}>=${CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR}"
        return try {
            ContentResolverHelper.query(
                context.contentResolver,
                /* uri = */ CalendarContract.Calendars.CONTENT_URI,
                /* projection = */ projection,
                /* selection = */ sel,
                /* selectionArgs = */ null,
                /* sortOrder = */ null
            )?.use { it ->
                if (it.moveToFirst()) it.getLong(0)
                else null
            }
        } catch (s: SecurityException) {
            Log.d("CalendarUtils", "SecurityException  权限出现异常")
            return null
        } catch (e: Throwable) {
            Log.d("CalendarUtils", "Throwable 查询可写日历出现异常" + e.message)
            return null
        }
    }

    internal fun hasCalendarProvider(context: Context): Boolean {
        val pm = context.packageManager
        val info = pm.resolveContentProvider("com.android.calendar", 0)
        return info != null
    }

    /**
     * Uses the same key as getSavedEventId, which reads back 0 when nothing is stored.
     */
    internal fun saveEventId(eventId: Long) {
        SpHelper.putLong("Calendar_event_id", eventId)
    }

    internal fun getSavedEventId(): Long {
        return SpHelper.getLong("Calendar_event_id", 0L)
    }

    /**
     * 保存当天的签到检测日期
     */
    private fun saveSignCheckDay() {
        // Stored as yyyyMMdd in Shanghai time, the same form isSignedToday compares against.
        val timezoneShanghai = TimeZone.getTimeZone("Asia/Shanghai")
        val formatDate = SimpleDateFormat("yyyyMMdd", Locale.CHINA).also { it.timeZone = timezoneShanghai }
        SpHelper.putString("key_calendar_sign_check_day", formatDate.format(Date()))
    }
}
