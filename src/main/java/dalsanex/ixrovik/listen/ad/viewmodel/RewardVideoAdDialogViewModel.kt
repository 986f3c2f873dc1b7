package dalsanex.ixrovik.listen.ad.viewmodel

import androidx.lifecycle.ViewModel
import com.norratra.ad.integration.rewardvideo.TMERewardVideoAD

/** Keeps the reward-video dialog's ad across the dialog's re-creation. */
class RewardVideoAdDialogViewModel : ViewModel() {
    var rewardAd: TMERewardVideoAD? = null
}
