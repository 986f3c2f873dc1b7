package dalsanex.ixrovik.listen.mediaplayer

import dalsanex.ixrovik.commonlib.utils.PublishTypeHelper
import router.RouterFacade

/** Starts a book or album: the player page opens on it and plays. */
object ResourcePlayHelper {

    @JvmStatic
    fun playResource(entityType: Int, entityId: Long) {
        RouterFacade.getInstance().build("/listen/media_player")
            .withBoolean("auto_play", true)
            .withLong("id", entityId)
            .withInt("publish_type", PublishTypeHelper.toPublishType(entityType))
            .navigation()
    }
}
