/*
 * A dialog fragment whose every setting comes from a ParamsProvider instead of subclass overrides.
 * Builder collects values in a ParamsProvider.ParamsBuilder, and build copies them into a fresh
 * dialog's params. show then adds the dialog to the given FragmentManager. The AbsDialog hooks
 * read params each time they run, and params goes into saved state and is read back in onCreate.
 */
package com.lordaren.rif.widget.dialog.comon

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.lordaren.rif.service.log.Logger

open class CustomDialog : AbsDialog() {

    class Builder(private val fragmentManager: FragmentManager?) {
        private var paramsBuilder = ParamsProvider.ParamsBuilder()

        init {
            // The manager travels through build into the dialog's params, where show and
            // removeExistingFragment look it up.
            paramsBuilder.setFragmentManager(fragmentManager)
        }

        fun build(): CustomDialog {
            val dialog = CustomDialog()
            Log.d("CustomDialog", "create")
            // Only what apply copies is set; every other field keeps the ParamsProvider()
            // defaults.
            paramsBuilder.apply(dialog.params)
            return dialog
        }

        fun setCancelable(cancelable: Boolean): Builder {
            paramsBuilder.setCancelable(cancelable)
            return this
        }

        fun setCancelableOutside(cancelableOutside: Boolean): Builder {
            paramsBuilder.setCancelableOutside(cancelableOutside)
            return this
        }

        fun setLayoutRes(@LayoutRes layoutRes: Int): Builder {
            paramsBuilder.setLayoutRes(layoutRes)
            return this
        }

        fun setGravity(gravity: Int): Builder {
            paramsBuilder.setGravity(gravity)
            return this
        }

        fun setOnViewCreatedListener(onViewCreatedListener: OnViewCreatedListener): Builder {
            paramsBuilder.setOnViewCreatedListener(onViewCreatedListener)
            return this
        }
    }

    private var params = ParamsProvider()

    open fun show(): CustomDialog {
        try {
            removeExistingFragment()
            // With a null manager every step is skipped and nothing is shown.
            val transaction: FragmentTransaction? = params.fragmentManager?.beginTransaction()
            transaction?.add(this, params.tag)
            // Any exception in this block is only logged, and this is returned either way.
            transaction?.commitAllowingStateLoss()
        } catch (e: Exception) {
            Logger.d("CustomDialog", "[show] err:$e")
        }
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun removeExistingFragment() {
        val fragmentManager = params.fragmentManager
        val transaction = fragmentManager?.beginTransaction()
        // Looks only under the fixed tag "CustomDialog". The removal is committed as its own
        // transaction before show's add.
        val existingFragment = fragmentManager?.findFragmentByTag("CustomDialog")
        if (existingFragment != null && transaction != null)
            transaction.remove(existingFragment)
        // Committed even when nothing was found, as an empty transaction.
        transaction?.commitAllowingStateLoss()
    }

    override fun setupViews(rootView: View?) {
        // A null root gives a null holder, and the listener still receives it.
        val holder = rootView?.let {
            DialogViewHolder(it, this)
        }
        params.onViewCreatedListener?.onSetViews(holder)
    }

    override fun isDialogCancelable(): Boolean = params.cancelable

    override val dialogHeight get() = params.height

    override fun createKeyListener(): DialogInterface.OnKeyListener? {
        return params.onKeyListener
    }

    override fun createDialogView(): View? {
        return params.dialogView
    }

    override val dialogWidth get() = params.width

    override val animationRes get() = params.dialogAnimationRes

    override val dimAmount get() = params.dimAmount

    override val gravity get() = params.gravity

    override val layoutRes: Int get() = params.layoutRes

    override val isCancelableOutside get() = params.isCancelableOutside

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Replaces the builder-applied params wholesale with the saved copy.
            params = savedInstanceState.getSerializable("ParamsController") as ParamsProvider
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // super runs first, then the caller's listener, if any.
        super.onDismiss(dialog)
        params.onDismissListener?.onDismiss(dialog)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // When this bundle is parceled, only the fields writeToParcel writes survive. Listeners,
        // the FragmentManager and dialogView are not among them.
        outState.putParcelable("ParamsController", params)
        super.onSaveInstanceState(outState)
    }
}
