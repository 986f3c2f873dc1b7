/*
 * Holds every setting a CustomDialog reads, from size and gravity to listeners and a prebuilt
 * content view. Most setters are private, so values arrive through the nested ParamsBuilder.
 * ParamsBuilder starts from dialog-friendly defaults, and apply copies them in, skipping sizes,
 * resources and offsets that are not positive so the target keeps its own values for those. For
 * saved state the class is Parcelable, and writeToParcel and the Parcel constructor must stay in
 * step field for field.
 */
package com.lordaren.rif.widget.dialog.comon

import android.content.DialogInterface
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.FragmentManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import java.io.Serializable

open class ParamsProvider() : Parcelable, Serializable {

    /**
     * Not parceled, so an instance rebuilt from a Parcel has null here.
     */
    var fragmentManager: FragmentManager? = null
        private set

    /**
     * Either a pixel size above zero or a ViewGroup.LayoutParams constant. apply fills in
     * MATCH_PARENT and WRAP_CONTENT when neither width nor height is positive.
     */
    var width: Int = 0
        private set

    var height: Int = 0
        private set

    /**
     * Never null: a missing array read from a Parcel becomes an empty one.
     */
    var ids: IntArray = IntArray(0)
        private set

    var cancelable: Boolean = false
        private set

    /**
     * Zero in a bare ParamsProvider(), which means no dimming, while the builder defaults it to
     * 0.2.
     */
    var dimAmount: Float = 0f
        private set

    /**
     * Zero in a bare instance means no gravity flags at all, not Gravity.CENTER.
     */
    var gravity = 0
        private set

    var offsetX: Int = 0
        private set

    var offsetY: Int = 0
        private set

    var orientation = 0
        private set

    var isCancelableOutside: Boolean = false
        private set

    /**
     * Like the other listeners below, not written to a Parcel and null after restoring from one.
     */
    var onKeyListener: DialogInterface.OnKeyListener? = null
        private set

    var onViewClickListener: OnViewClickListener? = null
        private set

    var onViewCreatedListener: OnViewCreatedListener? = null
        private set

    var onDismissListener: DialogInterface.OnDismissListener? = null
        private set

    var tag: String? = null
        private set

    /**
     * A prebuilt content view, used by AbsDialog only when layoutRes is not positive. It is not
     * parceled.
     */
    var dialogView: View? = null
        private set

    /**
     * Reads in write order: layoutRes, height, width, dimAmount, gravity, tag, ids, the
     * outside-cancel flag, orientation. Every other field keeps its default, e.g. cancelable false.
     */
    constructor(parcel: Parcel) : this() {
        layoutRes = parcel.readInt()
        height = parcel.readInt()
        width = parcel.readInt()
        dimAmount = parcel.readFloat()
        gravity = parcel.readInt()
        tag = parcel.readString()
        ids = parcel.createIntArray() ?: IntArray(0)
        isCancelableOutside = parcel.readByte() != 0.toByte()
        orientation = parcel.readInt()
    }

    /**
     * Its defaults differ from a bare ParamsProvider: cancelable, cancelable outside, 0.2 dim,
     * centered, and tag "InjectParams".
     */
    class ParamsBuilder {
        private var fragmentManager: FragmentManager? = null
        private var layoutRes = 0
        private var dialogView: View? = null
        private var dialogAnimationRes = 0
        private var width = 0
        private var height = 0
        private var offsetX = 0
        private var offsetY = 0
        private var wRatio = 0f
        private var hRatio = 0f
        private var userRatio = false
        private var dimAmount: Float = 0.2f
        private var gravity: Int = Gravity.CENTER
        private var cancelableOutside: Boolean = true
        private var cancelable: Boolean = true
        private var ids: IntArray = IntArray(0)
        private var onDismissListener: DialogInterface.OnDismissListener? = null
        private var onKeyListener: DialogInterface.OnKeyListener? = null
        private var onViewClickListener: OnViewClickListener? = null
        private var onViewCreatedListener: OnViewCreatedListener? = null
        private var tag: String? = "InjectParams"

        fun setCancelable(cancelable: Boolean) {
            this.cancelable = cancelable
        }

        fun setCancelableOutside(cancelableOutside: Boolean) {
            this.cancelableOutside = cancelableOutside
        }

        fun setLayoutRes(layoutRes: Int) {
            this.layoutRes = layoutRes
        }

        fun setFragmentManager(fragmentManager: FragmentManager?) {
            this.fragmentManager = fragmentManager
        }

        fun setGravity(gravity: Int) {
            this.gravity = gravity
        }

        fun setOnViewCreatedListener(onViewCreatedListener: OnViewCreatedListener?) {
            this.onViewCreatedListener = onViewCreatedListener
        }


        /**
         * Fields guarded by a positive or non-null check overwrite the target only when set here.
         * Everything else is copied unconditionally, including null listeners and a null tag.
         */
        fun apply(paramsProvider: ParamsProvider) {

            paramsProvider.fragmentManager = fragmentManager
            if (layoutRes > 0) {
                paramsProvider.layoutRes = layoutRes
            }
            if (dialogView != null) {
                paramsProvider.dialogView = dialogView
            }
            if (dialogAnimationRes > 0) {
                paramsProvider.dialogAnimationRes = dialogAnimationRes
            }
            if (width > 0) {
                paramsProvider.width = width
            }
            if (height > 0) {
                paramsProvider.height = height
            }
            if (wRatio > 0.0f) {
                paramsProvider.wRatio = wRatio
            }
            if (hRatio > 0.0f) {
                paramsProvider.hRatio = hRatio
            }
            if (offsetX > 0) {
                paramsProvider.offsetX = offsetX
            }
            if (offsetY > 0) {
                paramsProvider.offsetY = offsetY
            }
            // Copied as is, so a false here turns ratio mode off on the target.
            paramsProvider.userRatio = userRatio
            // On a fresh target with width and height left at 0, this gives width -1
            // (MATCH_PARENT) and height -2 (WRAP_CONTENT). A width of 600 with height 0 skips this
            // and leaves height at 0.
            if (paramsProvider.width <= 0 && paramsProvider.height <= 0) {
                paramsProvider.width = ViewGroup.LayoutParams.MATCH_PARENT
                paramsProvider.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            paramsProvider.tag = tag
            paramsProvider.ids = ids
            paramsProvider.gravity = gravity
            paramsProvider.dimAmount = dimAmount
            paramsProvider.isCancelableOutside = cancelableOutside
            paramsProvider.cancelable = cancelable
            paramsProvider.onKeyListener = onKeyListener
            paramsProvider.onViewClickListener = onViewClickListener
            paramsProvider.onViewCreatedListener = onViewCreatedListener
            paramsProvider.onDismissListener = onDismissListener
        }

    }

    /**
     * The order must match the Parcel constructor exactly. A Parcel carries no field names, so any
     * shift misreads every later value.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeInt(layoutRes)
        dest?.writeInt(height)
        dest?.writeInt(width)
        dest?.writeFloat(dimAmount)
        dest?.writeInt(gravity)
        dest?.writeString(tag)
        dest?.writeIntArray(ids)
        // The boolean is written as one byte, 1 or 0, and the constructor reads it back with != 0.
        dest?.writeByte((if (isCancelableOutside) 1 else 0).toByte())
        dest?.writeInt(orientation)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    var dialogAnimationRes: Int = 0
        private set

    var layoutRes: Int = 0
        private set

    var wRatio = 0f
        private set

    var hRatio = 0f

    var userRatio = false
        private set

    /**
     * Named CREATOR so Android's Parcelable lookup finds it as the static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<ParamsProvider> {
        override fun createFromParcel(parcel: Parcel): ParamsProvider {
            return ParamsProvider(parcel)
        }

        /**
         * Every slot starts null, and the caller fills them.
         */
        override fun newArray(size: Int): Array<ParamsProvider?> {
            return arrayOfNulls(size)
        }
    }
}
