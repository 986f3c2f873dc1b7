/*
 * Keeps a process-wide registry of provider implementations keyed by their interface class. init
 * runs once: it builds each provider with the given context, checks and stores it, then calls
 * onCreate on all of them, and getProvider looks them up by interface afterwards. Room enter and
 * exit events go to every registered provider in the HashMap's unspecified iteration order.
 */
package com.lordaren.rif.provider

import android.content.Context
import com.lordaren.rif.provider.audio.provider.AudioProvider
import com.lordaren.rif.provider.audio.provider.AudioProviderImpl
import com.lordaren.rif.provider.bgm.BgmProvider
import com.lordaren.rif.provider.bgm.BgmProviderImpl
import com.lordaren.rif.provider.cdn.trtc.TXCloudCdnProvider
import com.lordaren.rif.provider.cdn.trtc.TXCloudCdnProviderImpl
import com.lordaren.rif.provider.faceverify.FaceVerifyProvider
import com.lordaren.rif.provider.faceverify.FaceVerifyProviderImpl
import com.lordaren.rif.provider.im.IMProvider
import com.lordaren.rif.provider.im.IMProviderImpl
import com.lordaren.rif.provider.resource.ResourceProvider
import com.lordaren.rif.provider.resource.ResourceProviderImpl
import com.lordaren.rif.provider.rtc.trtc.TRTCProvider
import com.lordaren.rif.provider.rtc.trtc.TRTCProviderImpl
import com.lordaren.rif.service.core.LiveGlobalEvent
import com.lordaren.rif.service.log.Logger
import java.io.InvalidClassException
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

object ProviderManager : LiveGlobalEvent {

    private const val TAG = "ProviderManager"

    /**
     * Keyed by interface class; registering the same interface twice replaces the earlier
     * provider.
     */
    private val providerMap: HashMap<Class<out BaseProvider2>, BaseProvider<out BaseProvider2>> by lazy {
        hashMapOf()
    }

    private val hasInitiated: AtomicBoolean by lazy {
        AtomicBoolean(false)
    }

    private fun <T : BaseProvider2> registerInternal(clazz: Class<T>, provider: BaseProvider<out T>) {
        Logger.f(TAG, "[registerInternal] clazz:${clazz.simpleName}, provider:${provider.javaClass.simpleName}")
        // Rejects a provider whose runtime class does not implement the key, so the unchecked cast
        // in getProvider gets an object of the requested type.
        if (!clazz.isAssignableFrom(provider.javaClass)) {
            throw InvalidClassException("${provider.javaClass.simpleName} must implement interface[${clazz.simpleName}]")
        }
        // The key must be an interface; a concrete class throws here, even one the provider
        // extends.
        if (!clazz.isInterface) {
            throw InvalidClassException("${provider.javaClass.simpleName} has invalid generics")
        }
        providerMap[clazz] = provider
    }

    /** The manager itself, for callers that reach it as an instance. */
    val instance: ProviderManager get() = this

    fun <T : BaseProvider2> getProvider(clazz: Class<T>): T? {
        // A missing key and a value that is not a BaseProvider2 both give null; otherwise the
        // value is cast to T unchecked, relying on the checks in registerInternal.
        val provider = providerMap[clazz] as? BaseProvider2
        if (provider != null) {
            @Suppress("UNCHECKED_CAST")
            return provider as T
        }
        Logger.d(TAG, "[get] no provider found for ${clazz.simpleName}")
        return null
    }

    fun init(context: Context) {
        if (hasInitiated.get()) {
            Logger.d(TAG, "[init] don't init again")
            return
        }
        Logger.f(TAG, "[init]")
        // Set before registering, so a later call returns early even if a provider constructor
        // throws partway.
        hasInitiated.set(true)
        val startTime = System.currentTimeMillis()
        // IM
        registerProvider(IMProvider::class.java, IMProviderImpl(context))
        // RTC
        registerProvider(TRTCProvider::class.java, TRTCProviderImpl(context))
        // BGM
        registerProvider(BgmProvider::class.java, BgmProviderImpl(context))
        // Audio
        registerProvider(AudioProvider::class.java, AudioProviderImpl(context))
        // FaceVerify
        registerProvider(FaceVerifyProvider::class.java, FaceVerifyProviderImpl(context))

        // CDN
        registerProvider(TXCloudCdnProvider::class.java, TXCloudCdnProviderImpl(context))

        // ResourceProvider
        registerProvider(ResourceProvider::class.java, ResourceProviderImpl(context))

        // Runs only after every provider is in the map, so no onCreate starts before all
        // registrations succeed.
        providerMap.values.forEach {
            it.onCreate()
        }
        Logger.f(TAG, "[init] finish, cost:${System.currentTimeMillis() - startTime}")
    }

    fun <T : BaseProvider2> registerProvider(clazz: Class<T>, provider: BaseProvider<T>) {
        registerInternal(clazz, provider)
    }

    override fun onEnterRoom() {
        super.onEnterRoom()
        providerMap.keys.forEach {
            // Keys whose lookup gives null are skipped.
            getProvider(it)?.onEnterRoom()
        }
    }

    override fun onExitRoom() {
        providerMap.keys.forEach {
            val globalEventProvider = getProvider(it)
            globalEventProvider?.onExitRoom()
        }
    }
}
