package dalsanex.ixrovik.listen.ad.viewmodel

import androidx.lifecycle.ViewModel
import com.norratra.ad.integration.nativead.TMENativeAdAsset

/** Keeps the direct ad dialog's native ad across the dialog's re-creation. */
class AppDirectAdDialogViewModel : ViewModel() {
    private var asset: TMENativeAdAsset? = null

    fun getAsset(): TMENativeAdAsset? = asset

    fun setAsset(asset: TMENativeAdAsset?) {
        this.asset = asset
    }
}
