package parcel

import android.os.Parcel

/** Parcel helpers. */
object ParcelUtils {
    /** Hands [parcel] back to the pool; a parcel already recycled is left alone. */
    @JvmStatic
    fun recycle(parcel: Parcel?) {
        try {
            parcel?.recycle()
        } catch (e: IllegalStateException) {
        }
    }
}
