package dalsanex.ixrovik.listen.book.detail.svip

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dalsanex.ixrovik.listen.book.data.NameplateView

/**
 * What the SVIP detail page's fragments hand each other through their activity: the nameplate
 * the privilege tab claimed, the file of its daily animation, a share of it asked for, and a
 * purchase made.
 */
class SvipDetailActShareViewModel : ViewModel() {
    val nameplateLiveData = MutableLiveData<NameplateView?>()

    /** The claimed nameplate, under the name the page reads it by. */
    val claimNameplate: LiveData<NameplateView?> get() = nameplateLiveData

    val dailyPagPath = MutableLiveData<String?>()

    /** The daily animation's file, under the name the privilege tab reads it by. */
    val pagPathLiveData: LiveData<String?> get() = dailyPagPath

    val shareNameplate = MutableLiveData<Boolean>()

    /** A share of the claimed nameplate asked for, under the name the privilege tab sets it by. */
    val isVipLiveData: MutableLiveData<Boolean> get() = shareNameplate
}
