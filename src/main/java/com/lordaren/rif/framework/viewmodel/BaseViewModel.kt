/*
 * Base for room ViewModels built on a VMContext. Room and user fields are read from the context on
 * each access, and providers, services, businesses and modules are looked up through it. Rx
 * subscriptions passed to addDisposable are disposed together in onCleared. Visibility calls go
 * through a VisibilityProxy, by default one per ViewModel, so several flags combine into one
 * state.
 */
package com.lordaren.rif.framework.viewmodel

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.lordaren.rif.framework.core.business.Business
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.core.model.FinishArgs
import com.lordaren.rif.framework.module.ListenableModule
import com.lordaren.rif.provider.BaseProvider2
import com.lordaren.rif.provider.resource.ResourceCallback
import com.lordaren.rif.provider.resource.ResourceProvider
import com.lordaren.rif.provider.resource.model.ResourceInfo
import com.lordaren.rif.service.RoomLifecycle
import com.lordaren.rif.service.statistics.ReportParam
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import proto_room.ShowInfo

abstract class BaseViewModel(protected val context: VMContext) : ViewModel() {
    /**
     * Lazy, so no container exists until a subscription is added or onCleared touches it.
     */
    private val disposables by lazy { CompositeDisposable() }

    open fun onCreate() {
    }

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * Fills the live-room fields of the given report param from the context; a null showId or
     * roomId is sent as an empty string.
     */
    fun appendReportParams(param: ReportParam): ReportParam {
        return param.setupLiveFields(
            showId = showId.orEmpty(),
            roomId = roomId.orEmpty(),
            liveType = context.liveType(),
            anchorUid = context.anchorUid(),
            identity= context.identity(),
            roomType = context.roomType(),
            appId = context.appId(),
            fromTag = context.fromTag())
    }

    /********************** ViewModel Context ******************************/
    val anchorUid: Long
        get() = context.anchorUid()

    val identity: Int
        get() = context.identity()

    val platformId: Int
        get() = context.platformId()

    /**
     * Returns null without ever calling the listener when the context has no ResourceProvider.
     */
    fun getResourceAsync(type: Int, id: Long, listener: ResourceCallback): Disposable? {
        return context.getProvider(ResourceProvider::class.java)?.getResourceAsync(type, id, listener)
    }

    fun getResourceSync(type: Int, id: Long): ResourceInfo? {
        return context.getProvider(ResourceProvider::class.java)?.getResourceSync(type, id)
    }

    val roomId: String?
        get() = context.roomId()

    val roomType: Int
        get() = context.roomType()

    val showId: String?
        get() = context.showId()

    val showInfo: ShowInfo?
        get() = context.showInfo()

    val uid: Long
        get() = context.uid()

    val isAnchor: Boolean
        get() = context.isAnchor()

    fun finishUI(args: FinishArgs?) {
        context.finishUI(args)
    }

    fun throwError(t: Throwable) {
        context.throwError(t)
    }

    /********************** delegate part ******************************/
    private val defaultProxy = object : VisibilityProxy(this::class.java.simpleName) {}

    /**
     * Without an explicit proxy, callers share the default proxy, whose log tag is the runtime
     * class name of the concrete ViewModel.
     */
    fun observeVisibility(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<Int>,
        visibilityProxy: VisibilityProxy = defaultProxy
    ) {
        visibilityProxy.observeLiveData(lifecycleOwner, observer)
    }

    fun observeVisibility(
        lifecycleOwner: LifecycleOwner,
        view: View?,
        visibilityProxy: VisibilityProxy = defaultProxy,
    ) {
        // A null view is ignored and registers no observer.
        view?.let {
            visibilityProxy.observeView(lifecycleOwner, view)
        }
    }

    fun updateVisibility(
        flag: String,
        visibility: Int,
        visibilityProxy: VisibilityProxy = defaultProxy,
        immediately: Boolean = false
    ) {
        // Pass immediately only on the main thread: it sets the LiveData value synchronously,
        // while the default posts it to the main thread.
        visibilityProxy.updateVisibility(flag, visibility, immediately)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every subscription added so far; a CompositeDisposable disposes anything added
        // after this at once.
        disposables.dispose()
    }

    /*************************** Service ***************************/
    protected inline fun <reified T: BaseProvider2> providers(): Lazy<T> =
        context.providers(T::class.java)

    /**
     * The reified type parameter supplies the class to the context, and the returned Lazy lets
     * subclasses declare these with by.
     */
    protected inline fun <reified T: RoomLifecycle> services(): Lazy<T> =
        context.services(T::class.java)

    /********************* Delegate Business&Module *******************/
    protected inline fun <reified T: Business> businesses(): Lazy<T> = context.businesses(T::class.java)
    protected inline fun <reified T: ListenableModule<*>> modules(): Lazy<T> = context.modules(T::class.java)
}
