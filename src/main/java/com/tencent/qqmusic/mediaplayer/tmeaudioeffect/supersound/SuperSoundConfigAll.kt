/*
 * Carries the super sound on/off flag and its effect parameter list across a Parcel so the whole
 * configuration can travel inside a Bundle, as SuperSoundEffectBuilder.getConfiguration does.
 */
package com.tencent.qqmusic.mediaplayer.tmeaudioeffect.supersound

import android.os.Parcel
import android.os.Parcelable

import com.qqmusic.libtmesseffect.tmesseffect.paramitem.TMESSEffectParam

class SuperSoundConfigAll() : Parcelable {

    var enabled: Boolean = false
    var effectItemList: ArrayList<TMESSEffectParam> = arrayListOf()

    /**
     * Rebuilds the object in the order writeToParcel wrote it, the flag byte first and then the
     * list, so changing one side without the other misreads the data. Any nonzero byte means true,
     * and the list is read with TMESSEffectParam's class loader so its items can be recreated.
     */
    constructor(parcel: Parcel) : this() {
        enabled = parcel.readByte() != 0.toByte()
        @Suppress("UNCHECKED_CAST")
        effectItemList = parcel.readArrayList(TMESSEffectParam::class.java.classLoader) as ArrayList<TMESSEffectParam>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (enabled) 1 else 0)
        parcel.writeList(effectItemList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SuperSoundConfigAll> {
        override fun createFromParcel(parcel: Parcel): SuperSoundConfigAll {
            return SuperSoundConfigAll(parcel)
        }

        override fun newArray(size: Int): Array<SuperSoundConfigAll?> {
            return arrayOfNulls(size)
        }
    }
}
