package dalsanex.ixrovik.listen.mediaplayer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The player page's state that its share and close dialogs read: whether the AI subtitle page is
 * shown ([mAiState]) and the page's mask colours.
 */
class MediaShareViewModel : ViewModel() {
    val mAiState = MutableLiveData<Boolean>()

    val maskColors = MediatorLiveData<Pair<Int, Int>>()
    private var maskSource: LiveData<Pair<Int, Int>>? = null

    /** Follows the mask colours of [source] from now on. */
    fun bindMaskColorData(source: LiveData<Pair<Int, Int>>) {
        maskSource?.let { maskColors.removeSource(it) }
        maskSource = source
        maskColors.addSource(source) { maskColors.value = it }
    }
}
