/*
 * Tests SyncOnlineEarningHelp.checkCalendarSign against FakeCalendar, a content provider
 * registered under CalendarContract's authority. setUp signs in user 42, grants calendar read and
 * write, registers and attaches FakeCalendar, and serves the earning data folder. Each test sets
 * eventStart to age the reminder series, calls checkCalendarSign and then polls, because the work
 * ends on another thread. A series started 28 days back makes the code fetch the calendar sign
 * configs and rewrite the event; one started 20 days back is left alone, and the day is recorded,
 * so a second call on the same day makes no request and no update.
 */
package dalsanex.ixrovik.listen.earning

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import dalsanex.ixrovik.listen.earning.server.SyncOnlineEarningHelp
import dalsanex.ixrovik.start.AppStart
import io.reactivex.disposables.CompositeDisposable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preference.SpHelper
import java.io.File
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/** The daily sign-in reminder in the device calendar, refreshed through the server's calendar config. */
@RunWith(RobolectricTestRunner::class)
class CalendarSignReminderTest {

    /** A calendar with one visible writable calendar (id 7) and one reminder event (id 11). */
    class FakeCalendar : ContentProvider() {
        /**
         * DTSTART returned by every query; tests set it to make the reminder series look young or
         * near its end.
         */
        var eventStart = 0L
        /**
         * Every update is recorded here as its uri and a copy of its values; access is
         * synchronized because updates arrive off the test thread while the test polls.
         */
        val updates = mutableListOf<Pair<Uri, ContentValues>>()
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int {
            // Copied through the ContentValues copy constructor, so the recorded values stay as
            // they were at the time of the call.
            synchronized(updates) { updates.add(uri to ContentValues(values)) }
            return 1
        }

        /**
         * Answers every query with one row: _ID is 7 when the path contains "calendars" (the
         * calendar), otherwise 11 (the event). Columns absent from the row map come back null, and
         * a null projection throws at the `!!`.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val row = mapOf<String, Any>(
                CalendarContract.Calendars._ID to if (uri.path!!.contains("calendars")) 7L else 11L,
                CalendarContract.Calendars.VISIBLE to 1,
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL to CalendarContract.Calendars.CAL_ACCESS_OWNER,
                CalendarContract.Events.DTSTART to eventStart
            )
            // Row values are laid out in projection order, so the cursor matches whatever columns
            // the caller asked for.
            return MatrixCursor(projection).apply { addRow(projection!!.map { row[it] }) }
        }
    }

    private lateinit var calendar: FakeCalendar
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("user", """{"userId":42}""").commit()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        shadowOf(app.packageManager).addOrUpdateProvider(ProviderInfo().apply {
            authority = CalendarContract.AUTHORITY
            packageName = app.packageName
            name = FakeCalendar::class.java.name
        })
        // Keeps the attached provider instance, so tests can set its eventStart and read the
        // updates it recorded.
        calendar = Robolectric.setupContentProvider(FakeCalendar::class.java, CalendarContract.AUTHORITY)
        AppStart.serve(File("src/test/resources/earning"))
    }

    @After
    fun stop() = AppStart.serve(null)

    /**
     * Polls every 20 ms for at most 10 s, then fails with an AssertionError naming what never
     * happened.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    @Test
    fun aReminderSeriesNearItsEndRestartsAtTheNext0950() {
        calendar.eventStart = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(28)

        SyncOnlineEarningHelp.checkCalendarSign(app, CompositeDisposable())

        waitFor("the event update") { synchronized(calendar.updates) { calendar.updates.isNotEmpty() } }
        assertTrue(AppStart.backend!!.received.any { it.path == "/account/calendarSignConfigs" })
        // single() also asserts that exactly one event was updated; the last path segment carries
        // the event id, 11.
        val (uri, values) = calendar.updates.single()
        assertEquals(11L, uri.lastPathSegment!!.toLong())
        // The rewritten series repeats daily 30 times, lasts 30 minutes, starts at 09:50 Shanghai
        // time and begins within the next 24 hours.
        assertEquals("FREQ=DAILY;COUNT=30", values.getAsString(CalendarContract.Events.RRULE))
        val start = values.getAsLong(CalendarContract.Events.DTSTART)
        assertEquals(TimeUnit.MINUTES.toMillis(30), values.getAsLong(CalendarContract.Events.DTEND) - start)
        val shanghai = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai")).apply { timeInMillis = start }
        assertEquals(9, shanghai[Calendar.HOUR_OF_DAY])
        assertEquals(50, shanghai[Calendar.MINUTE])
        assertTrue(start > System.currentTimeMillis() && start <= System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1))
    }

    @Test
    fun aYoungSeriesIsLeftAloneAndTheDayIsCheckedOnce() {
        calendar.eventStart = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(20)

        SyncOnlineEarningHelp.checkCalendarSign(app, CompositeDisposable())
        waitFor("the day's check") { !SpHelper.getString("key_calendar_sign_check_day", "").isNullOrEmpty() }
        // The pause gives a late config request time to arrive before the test asserts that none
        // was made.
        Thread.sleep(200)
        assertTrue(AppStart.backend!!.received.none { it.path == "/account/calendarSignConfigs" })

        // Aged to 28 days, the series would now qualify, yet no request and no update follow,
        // because today has already been checked.
        calendar.eventStart = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(28)
        SyncOnlineEarningHelp.checkCalendarSign(app, CompositeDisposable())
        Thread.sleep(300)
        assertTrue(AppStart.backend!!.received.none { it.path == "/account/calendarSignConfigs" })
        assertTrue(calendar.updates.isEmpty())
    }
}
