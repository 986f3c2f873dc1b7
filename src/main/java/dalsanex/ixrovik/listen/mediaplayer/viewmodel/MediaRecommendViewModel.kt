/*
 * Holds a single Boolean flag for observers; setRecommend publishes it with postValue, so it can
 * be called from any thread.
 */
package dalsanex.ixrovik.listen.mediaplayer.viewmodel

import androidx.lifecycle.MutableLiveData
import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseDisposableViewModel

class MediaRecommendViewModel : BaseDisposableViewModel() {
    private val recommendLiveData = MutableLiveData<Boolean>()

    fun getRecommendLiveData(): MutableLiveData<Boolean> {
        return recommendLiveData
    }

    fun setRecommend(recommend: Boolean) {
        recommendLiveData.postValue(recommend)
    }
}
