// Stand-in for the super-sound SDK's effect parameter (not served): the parcelable base that each kind of
// effect parameter extends; the app only keeps lists of them.
package com.qqmusic.libtmesseffect.tmesseffect.paramitem

import android.os.Parcelable

abstract class TMESSEffectParam : Parcelable
