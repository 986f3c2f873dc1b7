package dalsanex.ixrovik.home.viewModel

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dalsanex.ixrovik.listen.book.data.CommonFeedModule
import dalsanex.ixrovik.listen.book.data.PageEntityItemInfo

/**
 * The home screen's model shared by its pages: the feed that a listen-bar page loaded last, with
 * the publish type of its page (from the page's arguments).
 */
class HomePageViewModel : ViewModel() {

    class FeedData(
        val publishType: Int,
        val moduleList: List<CommonFeedModule>?,
        val recommendList: List<PageEntityItemInfo>
    )

    val feedData = MutableLiveData<FeedData>()

    fun onFeedDataLoaded(arguments: Bundle?, moduleList: List<CommonFeedModule>?, recommendList: List<PageEntityItemInfo>) {
        feedData.value = FeedData(arguments?.getInt("publish_type") ?: 0, moduleList, recommendList)
    }
}
