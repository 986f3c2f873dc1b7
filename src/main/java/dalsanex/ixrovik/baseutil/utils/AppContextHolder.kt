package dalsanex.ixrovik.baseutil.utils

import android.app.Application
import android.content.Context

/**
 * Holds the application for code that has no context of its own. The Application sets it first
 * thing in onCreate; callers read it under the several names they use.
 */
object AppContextHolder {

    private lateinit var app: Application

    @JvmStatic
    fun init(application: Application) {
        app = application
    }

    @JvmStatic
    fun getApplication(): Application = app

    @JvmStatic
    fun getContext(): Context = app

    @JvmStatic
    fun getApp(): Application = app

    @JvmStatic
    fun getAppContext(): Context = app

    @JvmStatic
    fun appContext(): Context = app

    @JvmStatic
    fun get(): Context = app

    @JvmStatic
    fun provide(): Application = app

    @get:JvmName("contextValue")
    val context: Context
        get() = app

    @get:JvmName("applicationValue")
    val application: Application
        get() = app

    @get:JvmName("appContextValue")
    val appContext: Context
        get() = app
}
