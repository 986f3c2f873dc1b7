/*
 * Creates room view models through ViewModelProvider with a factory that calls each class's
 * constructor taking a VMContext, read from the fragment's ContextProvider at the moment of
 * creation. Every other method forwards to create, either directly or inside a lazy that waits
 * until first read. The owner chosen sets the sharing: passing the fragment shares one instance
 * per room page.
 */
package com.lordaren.rif.framework.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.core.ui.LiveRoomFragment

/**
 * Builds room view models with the VMContext of a LiveRoomFragment. A view model is kept in the
 * owner's store, so delegates and panels of one room page share a single instance.
 */
object ViewModelFactory {

    /**
     * Returns the object itself.
     */
    val instance: ViewModelFactory
        get() = this

    /**
     * The factory runs only when the owner's store has no instance of this class yet.
     */
    fun <T : ViewModel> create(clazz: Class<T>, owner: ViewModelStoreOwner, fragment: LiveRoomFragment): T {
        val factory = object : ViewModelProvider.Factory {
            override fun <VM : ViewModel> create(modelClass: Class<VM>): VM {
                // The class needs a public constructor taking exactly a VMContext, or
                // getConstructor throws NoSuchMethodException.
                return modelClass.getConstructor(VMContext::class.java)
                    .newInstance(fragment.getContextProvider().getContext())
            }
        }
        // The store is keyed by class, so a second call with the same owner and class returns the
        // stored instance and the new factory goes unused.
        return ViewModelProvider(owner, factory).get(clazz)
    }

    fun <T : ViewModel> getViewModel(clazz: Class<T>, owner: ViewModelStoreOwner, fragment: LiveRoomFragment): T =
        create(clazz, owner, fragment)

    fun <T : ViewModel> get(clazz: Class<T>, owner: ViewModelStoreOwner, fragment: LiveRoomFragment): T =
        create(clazz, owner, fragment)

    /**
     * The view model of the fragment, looked up on first read.
     */
    fun <T : ViewModel> lazyViewModel(clazz: Class<T>, fragment: LiveRoomFragment): Lazy<T> =
        lazy { create(clazz, fragment, fragment) }

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first reads share one lookup; that
     * read must come after the fragment is attached, since a detached fragment's store throws.
     */
    fun <T : ViewModel> lazyViewModel(clazz: Class<T>, owner: ViewModelStoreOwner, fragment: LiveRoomFragment): Lazy<T> =
        lazy { create(clazz, owner, fragment) }

    /**
     * Unlike the three-argument get, this one returns a Lazy and not the view model itself.
     */
    fun <T : ViewModel> get(clazz: Class<T>, fragment: LiveRoomFragment): Lazy<T> = lazyViewModel(clazz, fragment)

    fun <T : ViewModel> provideViewModel(clazz: Class<T>, fragment: LiveRoomFragment): Lazy<T> =
        lazyViewModel(clazz, fragment)

    fun <T : ViewModel> viewModelLazy(clazz: Class<T>, fragment: LiveRoomFragment): Lazy<T> =
        lazyViewModel(clazz, fragment)

    fun <T : ViewModel> viewModel(clazz: Class<T>, fragment: LiveRoomFragment): Lazy<T> =
        lazyViewModel(clazz, fragment)

    fun <T : ViewModel> viewModelOf(clazz: Class<T>, fragment: LiveRoomFragment): Lazy<T> =
        lazyViewModel(clazz, fragment)

    fun <T : ViewModel> createViewModelLazy(clazz: Class<T>, fragment: LiveRoomFragment): Lazy<T> =
        lazyViewModel(clazz, fragment)
}
