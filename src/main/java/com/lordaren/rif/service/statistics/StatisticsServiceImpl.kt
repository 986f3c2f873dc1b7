/*
 * Installs RifReportEnv as the reporting environment and forwards each report to ReportManager.
 * onCreate has to run before reports depend on that environment. It sets the environment first and
 * then registers activity callbacks on the Application. Those callbacks switch ReportManager
 * between stopped and started as activities become visible or hidden.
 */
package com.lordaren.rif.service.statistics

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.lordaren.rif.reporter.ReportManager
import com.lordaren.rif.reporter.data.ReportData
import com.lordaren.rif.reporter.env.Environment2
import com.lordaren.rif.service.BaseService

class StatisticsServiceImpl(context: Context): BaseService<StatisticsService>(context), StatisticsService {

    /**
     * Pauses and resumes ReportManager from app visibility. Started activities are counted: the
     * first activity start stops it, and the stop of the last started activity starts it.
     */
    private class ActivityCallbacks: Application.ActivityLifecycleCallbacks {
        /**
         * Count of activities currently between onActivityStarted and onActivityStopped, seen
         * since registration.
         */
        private var startedCount = 0

        override fun onActivityCreated(activity: Activity?, bundle: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity?) {
            // The post-increment compares the old value. Going from 0 to 1 calls stop, while going
            // from 1 to 2 does nothing.
            if (startedCount++ == 0) {
                ReportManager.stop()
            }
        }

        override fun onActivityResumed(activity: Activity?) {
        }

        override fun onActivityPaused(activity: Activity?) {
        }

        override fun onActivityStopped(activity: Activity?) {
            // The greater-than-zero guard keeps the count from going negative when a stop arrives
            // without a counted start, for example for an activity started before registration. A
            // count of 1 drops to 0 and calls start.
            if (startedCount > 0 && --startedCount == 0) {
                ReportManager.start()
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity?, bundle: Bundle?) {
        }

        override fun onActivityDestroyed(activity: Activity?) {
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The application context is cast to Application. Each onCreate call registers a new
        // callbacks object with its own counter.
        Environment2.setEnvironment(RifReportEnv(context))
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(ActivityCallbacks())
    }

    override fun report(data: ReportData) {
        ReportManager.report(data)
    }

    companion object {
        private const val TAG = "StatisticsService"
    }
}
