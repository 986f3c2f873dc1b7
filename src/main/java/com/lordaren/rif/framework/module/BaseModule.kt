/*
 * Gives listenable modules a create and destroy lifecycle. performCreate stores the ModuleContext,
 * marks the module created and active, then calls onCreate. performDestroy marks it inactive,
 * disposes registered Rx subscriptions, then calls onDestroy. Subclasses keep listeners in a
 * copy-on-write list and reach the IM and heartbeat modules through the context, so performCreate
 * must run before those helpers or the process-callback methods.
 */
package com.lordaren.rif.framework.module

import androidx.annotation.CallSuper
import androidx.annotation.MainThread
import com.lordaren.rif.framework.core.data.ModuleContext
import com.lordaren.rif.framework.core.data.RoomProcessCallback
import com.lordaren.rif.framework.module.heartbeat.HeartbeatListener
import com.lordaren.rif.framework.module.heartbeat.IHeartbeatModule
import com.lordaren.rif.framework.module.im.IImModule
import com.lordaren.rif.provider.im.IMHandler
import com.lordaren.rif.service.log.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseModule<L : ModuleListener,M : ListenableModule<L>> : ListenableModule<L> {
    private val tag = javaClass.simpleName
    private val createdState by lazy { AtomicBoolean(false) }
    private val activeState by lazy { AtomicBoolean(false) }
    private val disposables by lazy { CompositeDisposable() }
    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * Copy-on-write, so notifying while a listener adds or removes itself iterates a snapshot;
     * duplicates are kept because add does not check.
     */
    protected val listeners by lazy{ CopyOnWriteArrayList<L>() }
    /**
     * Set only by performCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var context: ModuleContext
    protected fun isActive(): Boolean = activeState.get()
    protected fun isCreated(): Boolean = createdState.get()

    @CallSuper
    override fun addListener(listener: L) {
        listeners.add(listener)
    }

    @MainThread
    protected fun addProcessCallback(callback: RoomProcessCallback, sticky: Boolean) {
        context.addProcessCallback(callback, sticky)
    }

    /**
     * Creates the module once; later calls are ignored.
     */
    fun performCreate(context: ModuleContext) {
        if (createdState.get()) return
        createdState.set(true)
        activeState.set(true)
        this.context = context
        onCreate()
    }

    fun performDestroy() {
        // Calling destroy before create only logs.
        if (!createdState.get()) {
            Logger.debug(tag, "[performDestroy] it's not created!")
            return
        }
        // createdState is left true, so a later performCreate returns early and the module is not
        // recreated; the disposed CompositeDisposable also disposes any disposable added
        // afterwards.
        activeState.set(false)
        disposables.dispose()
        onDestroy()
    }

    open fun needLoadLazy(): Boolean = false

    @CallSuper
    override fun removeListener(listener: L) {
        listeners.remove(listener)
    }

    @MainThread
    protected fun removeProcessCallback(callback: RoomProcessCallback) {
        context.removeProcessCallback(callback)
    }

    protected open fun onCreate() {}

    protected open fun onDestroy() {}

    fun subscribeIm(handler: IMHandler) {
        // Does nothing if the context has no IImModule.
        context.getModule(IImModule::class.java)?.subscribeIM(handler)
    }

    fun unsubscribeIm(handler: IMHandler) {
        context.getModule(IImModule::class.java)?.unsubscribeIM(handler)
    }

    fun subscribeHeartbeat(listener: HeartbeatListener) {
        context.getModule(IHeartbeatModule::class.java)?.addListener(listener)
    }

    fun unsubscribeHeartbeat(listener: HeartbeatListener) {
        context.getModule(IHeartbeatModule::class.java)?.removeListener(listener)
    }
}
