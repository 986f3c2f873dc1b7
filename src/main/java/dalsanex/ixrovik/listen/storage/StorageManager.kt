/*
 * Coordinates app storage: init registers a process lifecycle observer once and passes the config
 * list to a background executor, where applyConfig stores it, rebuilds the repository and
 * registers each key's path and size with the storage monitor. When the app goes to the
 * background, three delayed IO jobs are scheduled for sync, database cleanup and file cleanup.
 * Returning to the foreground cancels any pending sync and file cleanup. The repository and sync
 * manager are built on one shared config store.
 */
package dalsanex.ixrovik.listen.storage

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.applicationScope
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import storageclean.DbCleaner
import storageclean.FileCleaner
import storageconfig.StorageConfig
import storageconfig.StorageConfigStore
import storagedata.StorageRepository
import storagesync.SyncManager

object StorageManager {
    /**
     * Each field holds the last job launched for its task, so the next lifecycle transition can
     * cancel it before starting another.
     */
    private var syncJob: Job? = null
    private var fileCleanupJob: Job? = null
    private var dbCleanupJob: Job? = null

    private val configStore = StorageConfigStore()
    private val fileCleaner = FileCleaner()
    private val storageRepository = StorageRepository(configStore)
    private val dbCleaner = DbCleaner(storageRepository)
    private val syncManager = SyncManager(storageRepository, configStore)

    private val applicationCallback = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStart() {
            StorageLogger.info("StorageManager", "onApplicationEnterForeground")
            // Only sync and file cleanup are cancelled here, so a pending database cleanup job
            // keeps its timer and can still run in the foreground.
            syncJob?.cancel()
            fileCleanupJob?.cancel()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {
            StorageLogger.info("StorageManager", "onApplicationEnterBackground")
            // Cancelling first keeps at most one pending job per task, so repeated background
            // transitions restart each timer instead of stacking runs.
            syncJob?.cancel()
            fileCleanupJob?.cancel()
            dbCleanupJob?.cancel()

            syncJob = applicationScope().launch(Dispatchers.IO) {
                // Release delays are 5 minutes here, 6 for file cleanup and 2 for database
                // cleanup, so database cleanup fires first; debug builds use 1, 3 and 3 seconds.
                val delayMills =
                    if (StorageEnv.isDebug()) 1L * 1000L else 5L * 60L * 1000L
                delay(delayMills)
                syncTask.run()
            }
            fileCleanupJob = applicationScope().launch(Dispatchers.IO) {
                val delayMills =
                    if (StorageEnv.isDebug()) 3L * 1000L else 6L * 60L * 1000L
                delay(delayMills)
                fileCleanupTask.run()
            }
            dbCleanupJob = applicationScope().launch(Dispatchers.IO) {
                val delayMills =
                    if (StorageEnv.isDebug()) 3L * 1000L else 2L * 60L * 1000L
                delay(delayMills)
                dbCleanupTask.run()
            }
        }
    }

    /**
     * The callback reads these runnables only when a job runs, which is after the object
     * initializer has assigned them.
     */
    private val fileCleanupTask = Runnable {
        runFileCleanup()
    }

    private val syncTask = Runnable {
        runSync()
    }

    private val dbCleanupTask = Runnable {
        runDbCleanup()
    }

    private val initialized = AtomicBoolean(false)

    /**
     * 初始化
     */
    fun init(activity: Activity?, config: List<StorageConfig>) {
        if (activity == null) {
            StorageLogger.error("StorageManager", "init -> context is null")
            return
        }
        // The atomic flag lets only the first call with a non-null activity register the observer
        // and apply config; later calls, even with a different list, only log.
        if (initialized.compareAndSet(false, true)) {
            ProcessLifecycleOwner.get().lifecycle.addObserver(applicationCallback)
            com.lordaren.storage_manage.util.StorageManageSettings.setDebug(StorageEnv.isDebug())
            com.lordaren.storage_manage.util.StorageManageSettings.setEnabled(storagedata.StorageSwitch.getValue("1") == "1")

            val application = AppContextHolder.provide()
            storagemonitor.StorageMonitor.init(application) {
                initOnBackground(config)
            }
            StorageLogger.info("StorageManager", "init -> success")
        } else {
            StorageLogger.info("StorageManager", "init -> should not init twice")
        }
    }

    /**
     * 子线程初始化存储
     */
    private fun initOnBackground(config: List<StorageConfig>) {
        executor.BackgroundExecutor.getInstance().execute {
            applyConfig(config)
        }
    }

    /**
     * 应用配置
     */
    fun applyConfig(config: List<StorageConfig>) {
        // The list is stored before reset and refresh rebuild the repository, and afterwards each
        // current key reports its path and size to the monitor.
        configStore.setConfig(config)
        storageRepository.reset()
        storageRepository.refresh()
        storageRepository.keys().forEach {
            val path = storageRepository.getPath(it)
            val size = storageRepository.getSize(it)
            storagemonitor.StorageMonitor.register(it, path, size)
        }
    }

    private fun runSync() {
        syncManager.sync()
    }

    private fun runDbCleanup() {
        dbCleaner.clean()
    }

    private fun runFileCleanup() {
        // Cleanup uses the keys present when the job runs, so it follows the most recently applied
        // config.
        fileCleaner.clean(storageRepository.keys())
    }
}
