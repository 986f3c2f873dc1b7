/*
 * Holds one instance per service interface and drives the lifecycle of those instances. init
 * builds each implementation with the Context and passes it to register, which checks that the key
 * is an interface the implementation satisfies. register keeps the first instance per key in a map
 * for lookup and in a list that keeps registration order. Once all are registered, every listed
 * service gets onCreate, and only then does every one get onStart. Room entry and exit are
 * forwarded to the registered services, and callers fetch services by interface through get,
 * getService or getRequired.
 */
package com.lordaren.rif.service

import android.content.Context
import android.util.Log
import com.lordaren.rif.service.account.AccountService
import com.lordaren.rif.service.account.AccountServiceImpl
import com.lordaren.rif.service.appinfo.AppInfoService
import com.lordaren.rif.service.appinfo.AppInfoServiceImpl
import com.lordaren.rif.service.core.LiveGlobalEvent
import com.lordaren.rif.service.decode.DecodeService
import com.lordaren.rif.service.decode.DecodeServiceImpl
import com.lordaren.rif.service.download.DownloadService
import com.lordaren.rif.service.download.DownloadServiceImpl
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.log.LogService
import com.lordaren.rif.service.log.LogServiceImpl
import com.lordaren.rif.service.lyric.LyricService
import com.lordaren.rif.service.lyric.LyricServiceImpl
import com.lordaren.rif.service.network.NetworkService
import com.lordaren.rif.service.network.NetworkServiceImpl
import com.lordaren.rif.service.router.RouterService
import com.lordaren.rif.service.router.RouterServiceImpl
import com.lordaren.rif.service.statistics.StatisticsService
import com.lordaren.rif.service.statistics.StatisticsServiceImpl
import com.lordaren.rif.service.storage.StorageService
import com.lordaren.rif.service.storage.StorageServiceImpl
import com.lordaren.rif.service.thread.ThreadService
import com.lordaren.rif.service.thread.ThreadServiceImpl
import com.lordaren.rif.service.upload.UploadService
import com.lordaren.rif.service.upload.UploadServiceImpl
import com.lordaren.rif.service.webbridge.WebBridgeService
import com.lordaren.rif.service.webbridge.WebBridgeServiceImpl
import com.lordaren.rif.service.webpage.WebPageService
import com.lordaren.rif.service.webpage.WebPageServiceImpl
import com.lordaren.rif.service.wns.WnsService
import com.lordaren.rif.service.wns.WnsServiceImpl
import java.io.InvalidClassException
import java.util.concurrent.atomic.AtomicBoolean

object ServiceManager : LiveGlobalEvent {

    private const val TAG = "ServiceManager"

    /**
     * Checked at the top of init, so any later init call logs and returns without registering or
     * calling back again.
     */
    private val hasInitiated by lazy { AtomicBoolean(false) }

    /**
     * Keeps registration order, which init uses for the onCreate and onStart passes; the map below
     * gives lookup by interface.
     */
    private val serviceList by lazy { ArrayList<BaseService<out RoomLifecycle>>() }
    private val serviceMap by lazy { HashMap<Class<out RoomLifecycle>, BaseService<out RoomLifecycle>>() }

    fun init(context: Context) {
        if (hasInitiated.get()) {
            Logger.d(TAG, "[init] don't init again")
            return
        }
        Log.i(TAG, "[init] start")
        // Set before any registration, so a second init call that comes while this one is still
        // running also returns early.
        hasInitiated.set(true)
        val start = System.currentTimeMillis()
        // The order of these calls sets callback order, from AppInfoService first to LyricService
        // last, in both passes.
        register(AppInfoService::class.java, AppInfoServiceImpl(context))
        register(WnsService::class.java, WnsServiceImpl(context))
        register(StorageService::class.java, StorageServiceImpl(context))
        register(LogService::class.java, LogServiceImpl(context))
        register(AccountService::class.java, AccountServiceImpl(context))
        register(NetworkService::class.java, NetworkServiceImpl(context))
        register(StatisticsService::class.java, StatisticsServiceImpl(context))
        register(ThreadService::class.java, ThreadServiceImpl(context))
        register(DownloadService::class.java, DownloadServiceImpl(context))
        register(UploadService::class.java, UploadServiceImpl(context))
        register(RouterService::class.java, RouterServiceImpl(context))
        register(WebPageService::class.java, WebPageServiceImpl(context))
        register(WebBridgeService::class.java, WebBridgeServiceImpl(context))
        register(DecodeService::class.java, DecodeServiceImpl(context))
        register(LyricService::class.java, LyricServiceImpl(context))

        // callback
        for (service in serviceList) {
            // Every service finishes onCreate before any gets onStart, so onStart code runs only
            // after all registered services have been created.
            service.onCreate()
        }
        for (service in serviceList) {
            service.onStart()
        }
        Logger.f(TAG, "[init] finish, cost:${System.currentTimeMillis() - start}")
    }

    override fun onEnterRoom() {
        super.onEnterRoom()
        // This loop walks the HashMap keys, so services receive room events in hash order, not
        // registration order.
        for (clazz in serviceMap.keys) {
            get(clazz)?.onEnterRoom()
        }
    }

    override fun onExitRoom() {
        for (clazz in serviceMap.keys) {
            get(clazz)?.onExitRoom()
        }
    }

    /** The manager itself, for callers that reach it as an instance. */
    val instance: ServiceManager get() = this

    /** The same lookup as [get]. */
    fun <T : RoomLifecycle> getService(clazz: Class<T>): T? = get(clazz)

    fun <T : RoomLifecycle> register(clazz: Class<T>, service: BaseService<T>) {
        registerInternal(clazz, service)
    }

    private fun <T : RoomLifecycle> registerInternal(clazz: Class<T>, service: BaseService<T>) {
        Log.i(TAG, "[registerInternal] clazz:${clazz.simpleName}, service:${service.javaClass.simpleName}")
        // The implementation class must itself implement the key interface; a BaseService subclass
        // that does not implement AccountService, registered under AccountService::class.java,
        // throws here.
        if (!clazz.isAssignableFrom(service.javaClass)) {
            throw InvalidClassException("${service.javaClass.simpleName} must implement interface[${clazz.simpleName}]")
        }
        // Keys must be interfaces, so a concrete class key throws even when the service is
        // assignable to it.
        if (!clazz.isInterface) {
            throw InvalidClassException("${service.javaClass.simpleName} has invalid generics")
        }
        // A second registration for the same interface keeps the first instance and only logs a
        // warning; the rejected service is never added to the list, so it gets no callbacks.
        if (serviceMap.containsKey(clazz)) {
            Log.w(TAG, "[registerInternal] [${clazz.simpleName}] exists: ${serviceMap[clazz]?.javaClass?.simpleName}")
            return
        }
        serviceMap[clazz] = service
        serviceList.add(service)
    }

    /**
     * Unlike get, an unregistered clazz ends in IllegalStateException rather than null, so this
     * suits services that must exist.
     */
    fun <T : RoomLifecycle> getRequired(clazz: Class<T>): T {
        return serviceMap[clazz] as? T
            ?: throw IllegalStateException("Service[${clazz.simpleName}] not registered.")
    }

    operator fun <T : RoomLifecycle> get(clazz: Class<T>): T? {
        val service = serviceMap[clazz] as? T
        // A missing service is logged as an error and null is returned, so callers of get must
        // handle null.
        if (service == null) {
            Log.e(TAG, "[get] no service found for ${clazz.simpleName}")
        }
        return service
    }
}
