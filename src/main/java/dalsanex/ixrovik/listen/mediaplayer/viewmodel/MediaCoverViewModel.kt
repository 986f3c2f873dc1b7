package dalsanex.ixrovik.listen.mediaplayer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dalsanex.ixrovik.listen.book.data.ResourceDetail

/**
 * What the player page's cover shows, shared by the page and its cover fragment: the cover, the
 * number listening now (with whether to hide it), the resource (for its rankings), the mask
 * colours and whether an ad covers it.
 */
class MediaCoverViewModel : ViewModel() {
    private val cover = MutableLiveData<String?>()
    private val listenCount = MutableLiveData<Pair<Long, Boolean>>()
    private val detail = MutableLiveData<ResourceDetail?>()
    private val maskColorData = MutableLiveData<Pair<Int, Int>>()
    private val adShowing = MutableLiveData<Boolean>()

    fun coverUrl(): LiveData<String?> = cover

    fun listenCountInfo(): LiveData<Pair<Long, Boolean>> = listenCount

    fun resourceDetail(): LiveData<ResourceDetail?> = detail

    fun maskColors(): LiveData<Pair<Int, Int>> = maskColorData

    fun adShow(): LiveData<Boolean> = adShowing

    fun getMaskColorData(): MutableLiveData<Pair<Int, Int>> = maskColorData

    fun setMaskCover(coverUrl: String?) {
        cover.value = coverUrl
    }

    /** [hidden] keeps the count from showing, e.g. while the page is locked by an ad. */
    @JvmOverloads
    fun setSameTimePlayUsers(count: Long, hidden: Boolean = false) {
        listenCount.value = count to hidden
    }

    fun setResourceDetail(resourceDetail: ResourceDetail?) {
        detail.value = resourceDetail
    }

    fun setAdShowing(showing: Boolean) {
        adShowing.value = showing
    }
}
