/*
 * Registers the framework's modules into the inherited modules registry for a room's module
 * adapter, keyed by each module's interface class. loadModules builds seven modules in a fixed
 * order. Unless a module reports that it needs lazy loading, loadModules registers it and then
 * calls performCreate with moduleContext. preloadModules only registers the RTC and CDN modules,
 * without creating them. A shared ModuleProducer from getAdapterProducer hands out adapters
 * through create, which here always builds an AudioModuleAdapter.
 */
package com.lordaren.rif.framework.core.adapter.base

import androidx.annotation.CallSuper
import com.lordaren.rif.framework.core.adapter.ModuleAdapter
import com.lordaren.rif.framework.core.adapter.audio.AudioModuleAdapter
import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.framework.module.audio.AudioModule
import com.lordaren.rif.framework.module.audio.IAudioModule
import com.lordaren.rif.framework.module.background.BackgroundModule
import com.lordaren.rif.framework.module.background.IBackgroundModule
import com.lordaren.rif.framework.module.cdn.CdnModule
import com.lordaren.rif.framework.module.cdn.ICdnModule
import com.lordaren.rif.framework.module.concern.ConcernModule
import com.lordaren.rif.framework.module.concern.IConcernModule
import com.lordaren.rif.framework.module.data.DataModule
import com.lordaren.rif.framework.module.data.IDataModule
import com.lordaren.rif.framework.module.heartbeat.HeartbeatModule
import com.lordaren.rif.framework.module.heartbeat.IHeartbeatModule
import com.lordaren.rif.framework.module.im.IImModule
import com.lordaren.rif.framework.module.im.ImModule
import com.lordaren.rif.framework.module.rtc.IRtcModule
import com.lordaren.rif.framework.module.rtc.RtcModule
import com.lordaren.rif.framework.module.upload.IUploadModule
import com.lordaren.rif.framework.module.upload.UploadModule
import com.lordaren.rif.service.log.Logger

abstract class FrameworkModuleAdapter : ModuleAdapter() {

    override val adapterName: String get() = "FrameworkModuleAdapter"

    /**
     * Marked CallSuper, so an overriding adapter must invoke this to keep the base modules. Each
     * block follows one pattern: instantiate, ask needLoadLazy, then either log and skip, or log,
     * add under the interface key and create. A module that needs lazy loading is neither added to
     * modules nor created here.
     */
    @CallSuper
    override fun loadModules() {
        val dataModule = DataModule()
        if (dataModule.needLoadLazy()) {
            Logger.info(
                "ModuleAdapter",
                "[load] ${IDataModule::class.simpleName} need load lazy"
            )
        } else {
            Logger.info(
                "ModuleAdapter",
                "[load] ${IDataModule::class.simpleName}"
            )
            // Adding before performCreate means the module is already in modules while its own
            // creation runs.
            modules.add(
                IDataModule::class.java,
                dataModule
            )
            // Creation follows declaration order: data first, then background, IM, heartbeat,
            // concern, audio and upload.
            dataModule.performCreate(moduleContext)
        }

        val backgroundModule = BackgroundModule()
        if (backgroundModule.needLoadLazy()) {
            Logger.info(
                "ModuleAdapter",
                "[load] ${IBackgroundModule::class.simpleName} need load lazy"
            )
        } else {
            Logger.info(
                "ModuleAdapter",
                "[load] ${IBackgroundModule::class.simpleName}"
            )
            modules.add(
                IBackgroundModule::class.java,
                backgroundModule
            )
            backgroundModule.performCreate(moduleContext)
        }

        val imModuleType = ImModule()
        if (imModuleType.needLoadLazy()) {
            Logger.info(
                "ModuleAdapter",
                "[load] ${IImModule::class.simpleName} need load lazy"
            )
        } else {
            Logger.info(
                "ModuleAdapter",
                "[load] ${IImModule::class.simpleName}"
            )
            modules.add(
                IImModule::class.java,
                imModuleType
            )
            imModuleType.performCreate(moduleContext)
        }

        val heartBeatModule = HeartbeatModule()
        if (heartBeatModule.needLoadLazy()) {
            Logger.info(
                "ModuleAdapter",
                "[load] ${IHeartbeatModule::class.simpleName} need load lazy"
            )
        } else {
            Logger.info(
                "ModuleAdapter",
                "[load] ${IHeartbeatModule::class.simpleName}"
            )
            modules.add(
                IHeartbeatModule::class.java,
                heartBeatModule
            )
            heartBeatModule.performCreate(moduleContext)
        }

        val concernModule = ConcernModule()
        if (concernModule.needLoadLazy()) {
            Logger.info(
                "ModuleAdapter",
                "[load] ${IConcernModule::class.simpleName} need load lazy"
            )
        } else {
            Logger.info(
                "ModuleAdapter",
                "[load] ${IConcernModule::class.simpleName}"
            )
            modules.add(
                IConcernModule::class.java,
                concernModule
            )
            concernModule.performCreate(moduleContext)
        }

        val audioModule = AudioModule()
        if (audioModule.needLoadLazy()) {
            Logger.info(
                "ModuleAdapter",
                "[load] ${IAudioModule::class.simpleName} need load lazy"
            )
        } else {
            Logger.info(
                "ModuleAdapter",
                "[load] ${IAudioModule::class.simpleName}"
            )
            modules.add(
                IAudioModule::class.java,
                audioModule
            )
            audioModule.performCreate(moduleContext)
        }

        val module = UploadModule()
        if (module.needLoadLazy()) {
            Logger.info(
                "ModuleAdapter",
                "[load] ${IUploadModule::class.simpleName} need load lazy"
            )
        } else {
            Logger.info(
                "ModuleAdapter",
                "[load] ${IUploadModule::class.simpleName}"
            )
            modules.add(
                IUploadModule::class.java,
                module
            )
            module.performCreate(moduleContext)
        }
    }

    /**
     * Unlike loadModules, this never consults needLoadLazy and never calls performCreate. The RTC
     * and CDN modules are only instantiated, logged with a preload tag and registered under
     * IRtcModule and ICdnModule.
     */
    override fun preloadModules() {
        val rtcModule = RtcModule()
        Logger.info(
            "ModuleAdapter",
            "[preload] ${IRtcModule::class.simpleName}"
        )
        modules.add(
            IRtcModule::class.java,
            rtcModule
        )

        val cdnModule = CdnModule()
        Logger.info(
            "ModuleAdapter",
            "[preload] ${ICdnModule::class.simpleName}"
        )
        modules.add(
            ICdnModule::class.java,
            cdnModule
        )
    }

    companion object {
        /**
         * Created on first access through getAdapterProducer by Kotlin's synchronized lazy, so
         * every caller receives the same producer instance.
         */
        private val producer: Lazy<ModuleProducer> = lazy {
            object : ModuleProducer() {
                /**
                 * Forwards both arguments to create and widens its non-null result to the nullable
                 * ModuleAdapter return type.
                 */
                override fun createAdapter(flag: Boolean, type: Int): ModuleAdapter? {
                    return FrameworkModuleAdapter.create(flag, type)
                }
            }
        }

        /**
         * Both flag and type are ignored: any input, for example type 3 or type 0, returns a new
         * AudioModuleAdapter, so each call yields a fresh instance.
         */
        fun create(
            flag: Boolean,
            type: Int,
        ): FrameworkModuleAdapter {
            return AudioModuleAdapter()
        }

        /**
         * The first call here triggers construction of the lazy producer, and later calls return
         * that same object.
         */
        fun getAdapterProducer(): ModuleProducer {
            return FrameworkModuleAdapter.producer.value
        }
    }


}
