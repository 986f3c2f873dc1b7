package com.lordaren.rif.framework.delegate

import android.content.res.Configuration
import android.os.Bundle
import android.util.Size
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel
import com.lordaren.rif.framework.core.resource.CommonResource
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory

/**
 * One piece of a room page. performCreate and performCreateView are called by the fragment; the
 * later states follow the fragment's own lifecycle and its view's lifecycle.
 */
abstract class BaseDelegate(val fragment: LiveRoomFragment) : LifecycleOwner {

    protected val logTag: String = javaClass.simpleName

    protected val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * The page's content view, set by performCreateView.
     */
    lateinit var contentView: View
        private set

    val activity: FragmentActivity
        get() = fragment.requireActivity()

    /**
     * The page view's lifecycle; before the page has a view (a delegate's onCreate) the delegate's
     * own lifecycle stands in.
     */
    val viewLifecycleOwner: LifecycleOwner
        get() = try {
            fragment.viewLifecycleOwner
        } catch (e: IllegalStateException) {
            this
        }

    init {
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            // Nothing reaches a delegate before performCreate.
            if (event == Lifecycle.Event.ON_CREATE || lifecycleRegistry.currentState == Lifecycle.State.INITIALIZED) {
                return@LifecycleEventObserver
            }
            lifecycleRegistry.handleLifecycleEvent(event)
            when (event) {
                Lifecycle.Event.ON_START -> onStart()
                Lifecycle.Event.ON_STOP -> onStop()
                Lifecycle.Event.ON_DESTROY -> onDestroy()
                else -> {}
            }
        })
    }

    fun performCreate(args: Bundle?) {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        onCreate(args)
    }

    fun performCreateView(view: View) {
        contentView = view
        fragment.viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                onDestroyView()
            }
        })
        onViewCreated()
        // A delegate made after its page had started got none of the page's earlier events: it
        // takes the page's state now, so what it observes with itself as owner is delivered.
        if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) &&
            !lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.STARTED)
        ) {
            lifecycleRegistry.currentState = fragment.lifecycle.currentState
            onStart()
        }
    }

    open fun onCreate(args: Bundle?) {
    }

    open fun onViewCreated() {
    }

    open fun onStart() {
    }

    open fun onStop() {
    }

    open fun onDestroyView() {
    }

    open fun onDestroy() {
    }

    /** The room page's configuration changed (screen size, orientation ...). */
    open fun onConfigurationChanged(newConfig: Configuration) {
    }

    fun getString(@StringRes resId: Int): String = fragment.getString(resId)

    fun getString(@StringRes resId: Int, vararg formatArgs: Any): String = fragment.getString(resId, *formatArgs)

    fun getDimensionPixelSize(@DimenRes resId: Int): Int = fragment.resources.getDimensionPixelSize(resId)

    /** The screen's size in pixels. */
    fun getScreenSize(): Size = fragment.resources.displayMetrics.let { Size(it.widthPixels, it.heightPixels) }

    @ColorInt
    fun getColor(@ColorRes resId: Int): Int = ContextCompat.getColor(fragment.requireContext(), resId)

    /** The room's view model of this type, looked up on first use. */
    protected inline fun <reified VM : ViewModel> viewModels(): Lazy<VM> =
        ViewModelFactory.lazyViewModel(VM::class.java, fragment)

    /** The app's theme colour for the room's views. */
    val themeColor: Int
        get() = ResourceManager.require(CommonResource::class.java).getThemeColor()

    fun <T : View> findViewById(@IdRes id: Int): T? = contentView.findViewById(id)
}
