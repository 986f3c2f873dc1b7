package dalsanex.ixrovik.listen.mediaplayer.utils.savestate

import android.os.Bundle
import dalsanex.ixrovik.listen.mediaplayer.model.PlayerPageSaveStateData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Brings a recreated player page back to the resource it showed: the ids it saved ("id",
 * "publish_type", "section") replace those in [PlayerPageSaveStateData], then [onRestored] runs on
 * the main thread in the page's [scope], so it is dropped when the page goes away first.
 */
object PlayerPageSaveStateHelper {

    @JvmStatic
    fun restore(scope: CoroutineScope, state: Bundle, data: PlayerPageSaveStateData, pageType: String, onRestored: () -> Unit) {
        if (state.containsKey("id")) data.parentId = state.getLong("id")
        if (state.containsKey("publish_type")) data.parentType = state.getInt("publish_type")
        if (state.containsKey("section")) data.section = state.getLong("section")
        scope.launch(Dispatchers.Main) { onRestored() }
    }

    @JvmStatic
    fun restoreState(scope: CoroutineScope, state: Bundle, data: PlayerPageSaveStateData, pageType: String, onRestored: () -> Unit) =
        restore(scope, state, data, pageType, onRestored)
}
