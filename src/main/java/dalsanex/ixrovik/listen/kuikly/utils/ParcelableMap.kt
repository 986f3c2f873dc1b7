/*
 * Wraps a string-keyed map so it can travel through a Parcel; writeToParcel and createFromParcel
 * must use the same map format.
 */
package dalsanex.ixrovik.listen.kuikly.utils

import android.os.Parcel
import android.os.Parcelable

/** A page's parameters, carried in an Intent or a Bundle. */
class ParcelableMap(@get:JvmName("asMap") val map: Map<String, Any>) : Parcelable {

    fun getMap(): Map<String, Any> = map

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeMap(map)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ParcelableMap> {
        override fun createFromParcel(source: Parcel): ParcelableMap {
            // A LinkedHashMap keeps the entries in the order they are read.
            val map = LinkedHashMap<String, Any>()
            // readMap fills the map in place and uses this class's loader for the value classes.
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            source.readMap(map as MutableMap<Any?, Any?>, ParcelableMap::class.java.classLoader)
            return ParcelableMap(map)
        }

        override fun newArray(size: Int): Array<ParcelableMap?> = arrayOfNulls(size)
    }
}
