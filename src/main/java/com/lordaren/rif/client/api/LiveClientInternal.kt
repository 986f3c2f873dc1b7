/*
 * Serves as the single process-wide entry point of the live SDK. init first checks the host app's
 * target SDK. It then wires up config, services, providers, business registries, module producers
 * and global listeners once, guarded by the hasInitiated flag. Registration calls forward to their
 * managers and return the object for chaining. createShow, joinShow and exitRoom hand out new
 * builders, and the feature facades are lazily created singletons. Room enter and exit events go
 * to the global listeners in their stored order and then to the live facade.
 */
package com.lordaren.rif.client.api

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import com.lordaren.mlive.mui.hostingdialog.DialogRouter
import com.lordaren.rif.business.core.adapter.base.BusinessModuleAdapter
import com.lordaren.rif.business.init.account.AccountRegistry
import com.lordaren.rif.business.init.network.NetworkInitializer
import com.lordaren.rif.business.init.resource.ResourceRegistry
import com.lordaren.rif.business.init.web.WebRegistry
import com.lordaren.rif.client.api.account.AccountImpl
import com.lordaren.rif.client.api.create.CreateShowBuilder
import com.lordaren.rif.client.api.create.ICreateShow
import com.lordaren.rif.client.api.createinternal.CreateShowInternalBuilder
import com.lordaren.rif.client.api.createinternal.ICreateShowInternal
import com.lordaren.rif.client.api.exit.ExitRoomBuilder
import com.lordaren.rif.client.api.exit.IExitRoom
import com.lordaren.rif.client.api.join.IJoinShow
import com.lordaren.rif.client.api.join.JoinShowBuilder
import com.lordaren.rif.client.api.live.LiveImpl
import com.lordaren.rif.client.api.log.LogImpl
import com.lordaren.rif.client.api.media.MediaImpl
import com.lordaren.rif.client.api.statistics.StatisticsImpl
import com.lordaren.rif.client.api.storage.StorageImpl
import com.lordaren.rif.client.api.web.WebImpl
import com.lordaren.rif.client.core.LiveClientProxyImpl
import com.lordaren.rif.client.core.RoomManager
import com.lordaren.rif.client.core.StatusWatcher
import com.lordaren.rif.client.core.sign.ContractStatus
import com.lordaren.rif.client.core.sign.SignHelper
import com.lordaren.rif.config.ConfigFactory
import com.lordaren.rif.config.Config
import com.lordaren.rif.config.ConfigManager
import com.lordaren.rif.framework.core.adapter.ModuleAdapter
import com.lordaren.rif.framework.core.adapter.base.FrameworkModuleAdapter
import com.lordaren.rif.framework.core.business.Business
import com.lordaren.rif.framework.core.business.BusinessFactory
import com.lordaren.rif.framework.core.business.BusinessManager
import com.lordaren.rif.framework.core.resource.BaseResourceImpl
import com.lordaren.rif.framework.core.resource.Resource2
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.provider.ProviderManager
import com.lordaren.rif.service.BaseService
import com.lordaren.rif.service.RoomLifecycle
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.appinfo.AppInfoService
import com.lordaren.rif.service.core.LiveGlobalEvent
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.statistics.builder.EventBuilder
import com.lordaren.rif.widget.rtf.builder.RtfBuilderHolder
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

object LiveClientInternal : ILiveClient {
    private const val TAG = "LiveClientInternal"
    /**
     * Set to true before onInit runs, so if onInit throws, the flag stays true and later init
     * calls return 0 without retrying the setup.
     */
    private val hasInitiated by lazy { AtomicBoolean(false) }
    /**
     * Reported by getRequestedPermissions and checked all-or-nothing by checkPermissionsAvailable.
     */
    private val permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    )

    /**
     * Filled only by initGlobalEventListeners during init, so room events raised before init reach
     * no global listener.
     */
    private val globalEventListeners = ArrayList<LiveGlobalEvent>()
    private val liveClientProxyImpl by lazy { LiveClientProxyImpl() }
    @get:JvmName("statusWatcherInternal")
    internal val statusWatcher by lazy { StatusWatcher() }
    @get:JvmName("roomManagerInternal")
    internal val roomManager by lazy { RoomManager() }

    override fun getMinSdkVersion(): Int = Build.VERSION_CODES.LOLLIPOP

    /**
     * Null until the first check, then reused for the rest of the process, even when a later call
     * passes a different Context.
     */
    private var isSdkVersionAvailable: Boolean? = null

    private val accountImpl by lazy { AccountImpl() }
    private val liveImpl by lazy { LiveImpl() }
    private val webImpl by lazy { WebImpl() }
    private val mediaImpl by lazy { MediaImpl() }
    private val statisticsImpl by lazy { StatisticsImpl() }
    private val storageImpl by lazy { StorageImpl() }
    private val logImpl by lazy { LogImpl() }

    private fun initGlobalEventListeners() {
        Logger.info(TAG, "[initGlobalEventListeners]")
        globalEventListeners.add(ServiceManager)
        globalEventListeners.add(ProviderManager)
        globalEventListeners.add(statusWatcher)
    }

    private fun initModuleProducers() {
        Logger.info(TAG, "[initModuleProducers]")
        ModuleAdapter.producer.apply {
            reset()
            add(FrameworkModuleAdapter.getAdapterProducer())
            add(BusinessModuleAdapter.getAdapterProducer())
        }
    }

    /**
     * Compares the app's declared targetSdkVersion, not the device's API level, against
     * LiveClient.getMinSdkVersion(), and caches the result in the field of the same name.
     */
    private fun isSdkVersionAvailable(context: Context): Boolean {
        return when {
            isSdkVersionAvailable != null -> isSdkVersionAvailable!!
            context.packageManager.getApplicationInfo(context.packageName, 0).targetSdkVersion >= LiveClient.getMinSdkVersion() -> {
                isSdkVersionAvailable = true
                true
            }
            else -> {
                isSdkVersionAvailable = false
                false
            }
        }
    }

    override fun hasInitiated(): Boolean {
        return hasInitiated.get()
    }

    /**
     * Receives the application context, so the managers it sets up never hold an Activity. The
     * steps run in a fixed order: config, then services and providers, then the business proxy and
     * registries, then the global wiring.
     */
    private fun onInit(appCtx: Context) {
        // config
        ConfigManager.init()
        // service
        ServiceManager.init(appCtx)
        ProviderManager.init(appCtx)
        // business
        BusinessManager.initLiveClientProxy(liveClientProxyImpl)
        AccountRegistry.register()
        NetworkInitializer.initialize()
        WebRegistry.preInit(appCtx)
        ResourceRegistry.init(appCtx)
        // global
        initGlobalEventListeners()
        // The producer list is reset before the two adapters are added, so it holds exactly these
        // two producers after init.
        initModuleProducers()
        DialogRouter.init()
        RtfBuilderHolder.RtfBuilderFactory.init(appCtx)
    }

    /**
     * Init live client.
     */
    override fun init(context: Context): Int {
        // The SDK check comes before the once-only check, so an app whose target is too low gets 1
        // on every call and never initialises.
        if (!isSdkVersionAvailable(context)) {
            return 1
        }
        if (hasInitiated.get()) {
            Logger.debug(TAG, "[init] don't init again")
            return 0
        }
        Log.i(TAG, "[init] start")
        // Flipped before the work starts, so a second init that arrives while onInit is running
        // returns 0 at once.
        hasInitiated.set(true)
        // Wall-clock milliseconds around onInit only. The value is logged and then sent by
        // reportInitializationTime.
        val start = System.currentTimeMillis()
        onInit(context.applicationContext)
        val cost = System.currentTimeMillis() - start
        Logger.info(TAG, "[init] finish, cost:$cost")
        reportInitializationTime(cost)
        return 0
    }

    /**
     * These registration calls forward straight to their managers, with no check on init state,
     * and return this so calls can be chained.
     */
    override fun <T : Business> setBusiness(clazz: Class<T>, business: BusinessFactory<T>): ILiveClient {
        BusinessManager.register(clazz, business)
        return this
    }

    override fun <T : Config> setConfig(clazz: Class<T>, config: ConfigFactory<T>): ILiveClient {
        ConfigManager.register(clazz, config)
        return this
    }

    override fun <T : Resource2> setResource(clazz: Class<T>, resource: BaseResourceImpl<T>): ILiveClient {
        ResourceManager.register(clazz, resource)
        return this
    }

    override fun <T : RoomLifecycle> setService(clazz: Class<T>, service: BaseService<T>): ILiveClient {
        ServiceManager.register(clazz, service)
        return this
    }

    override fun setBuildConfig(config: String, value: Any): ILiveClient {
        ConfigManager.setConfig(config, value)
        return this
    }

    override fun queryContractStatus(onSuccess: ((ContractStatus) -> Unit), onError: ((Throwable) -> Unit)): Disposable? {
        // Returns null without calling either callback when checkSdkVersionAvailable reports 1 or
        // 2. Callers must handle the null Disposable.
        if (checkSdkVersionAvailable() != 0) {
            return null
        }
        return SignHelper.queryContractStatus(onSuccess, onError)
    }

    /**
     * Every call builds a fresh builder, so separate calls share no builder state.
     */
    override fun createShow(): ICreateShow {
        Logger.info(TAG, "[createShow]")
        return CreateShowBuilder()
    }

    /**
     * 供SDK内部使用
     */
    internal fun createShowInternal(): ICreateShowInternal {
        return CreateShowInternalBuilder()
    }

    override fun exitRoom(): IExitRoom {
        Logger.info(TAG, "[exitRoom]")
        return ExitRoomBuilder()
    }

    override fun joinShow(): IJoinShow {
        Logger.info(TAG, "[joinShow]")
        return JoinShowBuilder()
    }

    /**
     * Returns the same array instance each time, not a copy.
     */
    override fun getRequestedPermissions(): Array<String> {
        return permissions
    }

    override fun account(): AccountImpl {
        return accountImpl
    }

    override fun live(): LiveImpl {
        return liveImpl
    }

    override fun media(): MediaImpl {
        return mediaImpl
    }

    override fun statistics(): StatisticsImpl {
        return statisticsImpl
    }

    override fun storage(): StorageImpl {
        return storageImpl
    }

    override fun web(): WebImpl {
        return webImpl
    }

    override fun log(): LogImpl {
        return logImpl
    }

    /**
     * Gives internal callers the same lazily created instance that the JvmName-renamed property
     * getter exposes.
     */
    internal fun getRoomManager(): RoomManager = roomManager

    internal fun getStatusWatcher(): StatusWatcher = statusWatcher

    /**
     * Returns 0 when available, 1 when the target SDK version is too low, 2 when not initialized.
     */
    internal fun checkSdkVersionAvailable(): Int {
        // Uninitialised takes priority, so a client that was never initialised returns 2 even if
        // its target SDK would also be too low.
        if (!hasInitiated.get()) {
            return 2
        }
        // The context comes from AppInfoService. A missing service or a null context is reported
        // as 2, the same as not initialised.
        val context = ServiceManager.get(AppInfoService::class.java)?.getApplicationContext()
            ?: return 2
        return if (!isSdkVersionAvailable(context)) {
            1
        } else {
            0
        }
    }

    /**
     * True only when every listed permission is granted; a single denial yields false.
     */
    internal fun checkPermissionsAvailable(context: Context): Boolean {
        return permissions.all { permission ->
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * The global listeners are told first, in the order ServiceManager, ProviderManager,
     * statusWatcher, and the live facade last.
     */
    internal fun onRoomEnter() {
        Logger.info(TAG, "[onRoomEnter]")
        globalEventListeners.forEach {
            it.onEnterRoom()
        }
        liveImpl.notifyRoomEntered()
    }

    /**
     * Same fan-out order as onRoomEnter, so the live facade always hears about the exit after the
     * managers and the status watcher.
     */
    internal fun onRoomExit() {
        Logger.info(TAG, "[onRoomExit]")
        globalEventListeners.forEach {
            it.onExitRoom()
        }
        liveImpl.notifyRoomExited()
    }

    /**
     * Sends the duration as a string under the int1 key; for example, an init that took 35 ms
     * sends "35" with name tech_write_cost.
     */
    private fun reportInitializationTime(cost: Long) {
        EventBuilder
            .category("sdk")
            .action("init")
            .label(null)
            .name("tech_write_cost")
            .build()
            .append("int1", cost.toString())
            .launch()
    }
}
