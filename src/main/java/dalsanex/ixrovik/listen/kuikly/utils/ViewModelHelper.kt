package dalsanex.ixrovik.listen.kuikly.utils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/** Gives the view models of one owner (the container activity), made on first use. */
class ViewModelHelper(private val owner: ViewModelStoreOwner) {
    fun <T : ViewModel> get(modelClass: Class<T>): T = ViewModelProvider(owner)[modelClass]
}

/** An owner whose view models the Kuikly plug-ins reach through [getViewModelHelp]. */
interface ViewModelHelpOwner {
    fun getViewModelHelp(): ViewModelHelper
}
