/*
 * Declares the public entry point of a live client. It has init and hasInitiated for startup, and
 * accessors for feature modules such as account, log, storage, media, join, create, exit and live.
 * It also has set methods that register a factory or implementation keyed by its Class. Each set
 * method returns the client, so registrations can be chained.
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

interface ILiveClient {
    fun init(context: Context): Int

    fun hasInitiated(): Boolean

    fun account(): IAccount

    fun log(): ILog

    fun storage(): IStorage

    fun web(): IWeb

    fun statistics(): IStatistics

    /**
     * The key is clazz, and its type parameter ties it to the factory's type, so a factory can
     * only be registered under the Class it produces.
     */
    fun <T : Business> setBusiness(
        clazz: Class<T>,
        business: BusinessFactory<T>
    ): ILiveClient

    fun <T : Resource2> setResource(
        clazz: Class<T>,
        resource: BaseResourceImpl<T>
    ): ILiveClient

    fun <T : RoomLifecycle> setService(
        clazz: Class<T>,
        service: BaseService<T>
    ): ILiveClient

    fun <T : Config> setConfig(
        clazz: Class<T>,
        config: ConfigFactory<T>
    ): ILiveClient

    /**
     * Takes a string key and an untyped value, so nothing here checks the type a given key
     * expects.
     */
    fun setBuildConfig(config: String, value: Any): ILiveClient

    /**
     * Reports the result only through the two callbacks; a non-null RxJava Disposable lets the
     * caller cancel the pending query.
     */
    fun queryContractStatus(
        onSuccess: (ContractStatus) -> Unit,
        onError: (Throwable) -> Unit
    ): Disposable?

    fun joinShow(): IJoinShow

    fun createShow(): ICreateShow

    fun exitRoom(): IExitRoom

    fun live(): ILive

    fun media(): IMedia

    fun getMinSdkVersion(): Int

    fun getRequestedPermissions(): Array<String>
}
