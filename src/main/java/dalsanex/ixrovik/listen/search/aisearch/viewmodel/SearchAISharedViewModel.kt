package dalsanex.ixrovik.listen.search.aisearch.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import dalsanex.ixrovik.listen.search.aisearch.model.SearchAISSEDataModel

/**
 * What the search screen's pages share about the AI search: a recommended answer already had
 * (its prompt and the answer's events), which the AI tab replays once instead of asking again.
 */
class SearchAISharedViewModel : ViewModel() {

    class RecommendModel(val prompt: String?, val data: List<SearchAISSEDataModel>?)

    private val recommendModel = MutableLiveData<RecommendModel?>()

    fun getRecommendModel(): LiveData<RecommendModel?> = recommendModel

    fun setRecommendModel(model: RecommendModel?) {
        recommendModel.value = model
    }

    fun clear() {
        recommendModel.value = null
    }
}
