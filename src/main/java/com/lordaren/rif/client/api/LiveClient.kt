/*
 * Implements ILiveClient as a singleton object that forwards every interface call unchanged to
 * LiveClientInternal, so all client state lives there. It adds inline reified overloads of the
 * four set methods, which take the registration key from the type argument and return LiveClient
 * for chaining. It also groups the Int result codes as constants in the ErrorCode annotation.
 */
package com.lordaren.rif.client.api

import android.content.Context

import com.lordaren.rif.client.api.account.IAccount
import com.lordaren.rif.client.api.create.ICreateShow
import com.lordaren.rif.client.api.exit.IExitRoom
import com.lordaren.rif.client.api.join.IJoinShow
import com.lordaren.rif.client.api.live.ILive
import com.lordaren.rif.client.api.log.ILog
import com.lordaren.rif.client.api.media.IMedia
import com.lordaren.rif.client.api.statistics.IStatistics
import com.lordaren.rif.client.api.storage.IStorage
import com.lordaren.rif.client.api.web.IWeb
import com.lordaren.rif.client.core.sign.ContractStatus
import com.lordaren.rif.config.Config
import com.lordaren.rif.config.ConfigFactory
import com.lordaren.rif.framework.core.business.Business
import com.lordaren.rif.framework.core.business.BusinessFactory
import com.lordaren.rif.framework.core.resource.BaseResourceImpl
import com.lordaren.rif.framework.core.resource.Resource2
import com.lordaren.rif.service.BaseService
import com.lordaren.rif.service.RoomLifecycle

import io.reactivex.disposables.Disposable

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

object LiveClient : ILiveClient {

    override fun init(context: Context): Int {
        return LiveClientInternal.init(context)
    }

    override fun hasInitiated(): Boolean {
        return LiveClientInternal.hasInitiated()
    }

    override fun account(): IAccount {
        return LiveClientInternal.account()
    }

    override fun log(): ILog {
        return LiveClientInternal.log()
    }

    override fun storage(): IStorage {
        return LiveClientInternal.storage()
    }

    override fun web(): IWeb {
        return LiveClientInternal.web()
    }

    override fun statistics(): IStatistics {
        return LiveClientInternal.statistics()
    }

    /**
     * Returns whatever LiveClientInternal returns, typed as ILiveClient, which does not offer the
     * reified overloads below.
     */
    override fun <T : Business> setBusiness(clazz: Class<T>, business: BusinessFactory<T>): ILiveClient {
        return LiveClientInternal.setBusiness(clazz, business)
    }

    /**
     * T::class.java supplies the key, so setBusiness<MyBusiness>(factory) registers the same as
     * setBusiness(MyBusiness::class.java, factory); the internal result is dropped and this is
     * returned, keeping the LiveClient type so reified calls can be chained.
     */
    inline fun <reified T : Business> setBusiness(business: BusinessFactory<T>): LiveClient {
        setBusiness(T::class.java, business)
        return this
    }

    override fun <T : Resource2> setResource(
        clazz: Class<T>,
        resource: BaseResourceImpl<T>
    ): ILiveClient {
        return LiveClientInternal.setResource(clazz, resource)
    }

    /**
     * Same pattern as the reified setBusiness, keyed by the Resource2 subtype named as T.
     */
    inline fun <reified T : Resource2> setResource(
        resource: BaseResourceImpl<T>
    ): LiveClient {
        setResource(T::class.java, resource)
        return this
    }

    override fun <T : RoomLifecycle> setService(
        clazz: Class<T>,
        service: BaseService<T>
    ): ILiveClient {
        return LiveClientInternal.setService(clazz, service)
    }

    /**
     * Same pattern as the reified setBusiness, keyed by the RoomLifecycle subtype named as T.
     */
    inline fun <reified T : RoomLifecycle> setService(
        service: BaseService<T>
    ): LiveClient {
        setService(T::class.java, service)
        return this
    }

    override fun <T : Config> setConfig(
        clazz: Class<T>,
        config: ConfigFactory<T>
    ): ILiveClient {
        return LiveClientInternal.setConfig(clazz, config)
    }

    /**
     * Same pattern as the reified setBusiness, keyed by the Config subtype named as T.
     */
    inline fun <reified T : Config> setConfig(
        config: ConfigFactory<T>
    ): LiveClient {
        setConfig(T::class.java, config)
        return this
    }

    override fun setBuildConfig(config: String, value: Any): ILiveClient {
        return LiveClientInternal.setBuildConfig(config, value)
    }

    override fun queryContractStatus(
        onSuccess: (ContractStatus) -> Unit,
        onError: (Throwable) -> Unit
    ): Disposable? {
        // Passes LiveClientInternal's Disposable through unchanged, including a null one.
        return LiveClientInternal.queryContractStatus(onSuccess, onError)
    }

    override fun joinShow(): IJoinShow {
        return LiveClientInternal.joinShow()
    }

    override fun createShow(): ICreateShow {
        return LiveClientInternal.createShow()
    }

    override fun exitRoom(): IExitRoom {
        return LiveClientInternal.exitRoom()
    }

    override fun live(): ILive {
        return LiveClientInternal.live()
    }

    override fun media(): IMedia {
        return LiveClientInternal.media()
    }

    override fun getMinSdkVersion(): Int {
        return LiveClientInternal.getMinSdkVersion()
    }

    override fun getRequestedPermissions(): Array<String> {
        return LiveClientInternal.getRequestedPermissions()
    }

    /**
     * With SOURCE retention the annotation exists only in source, and its codes are plain Int
     * constants read as LiveClient.ErrorCode.PASS and so on.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ErrorCode {
        companion object {
            /**
             * 通过
             */
            const val PASS = 0

            /**
             * 低于最小支持的SDK版本
             */
            const val SDK_VERSION_UNAVAILABLE = 1

            /**
             * 未初始化
             */
            const val UNINITIALIZED = 2

            /**
             * 权限不足（尚未授权）
             */
            const val PERMISSION_DENIED = 3

            /**
             * 非必须配置为空
             */
            const val NONE_ARGUMENTS = 4

            /**
             * 缺失必须配置
             */
            const val MISSING_ARGUMENTS = 5
        }
    }
}
