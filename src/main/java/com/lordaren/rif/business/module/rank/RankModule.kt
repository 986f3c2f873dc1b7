/*
 * Keeps RankModel items in a QueueMap keyed by each model's type and tells listeners when the
 * store changes. It also forwards bubble lists decoded from room IM messages. Add and remove calls
 * are posted through ThreadHelper.runOnMainThread and call onDataUpdated, except removals that
 * removed nothing. pollItem and findItem read the map directly on the calling thread. The module
 * registers itself as IM handler in onCreate and unregisters in onDestroy.
 */
package com.lordaren.rif.business.module.rank

import androidx.annotation.MainThread
import com.lordaren.rif.business.viewmodel.rank.model.RankModel
import com.lordaren.rif.common.struct.QueueMap
import com.lordaren.rif.common.utils.JsonUtils
import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.provider.im.IMHandler
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.thread.ThreadHelper
import proto_bubble.BubbleMsg
import proto_im_webapp.RoomMsg

class RankModule :
    BaseModule<RankListener, IRankModule>(),
    IRankModule,
    IMHandler {

    companion object {
        private const val TAG = "RankModule"
    }

    /**
     * Key is the model's type, so entries are grouped per type rather than per name.
     */
    private val rankModels = QueueMap<Int, RankModel>()

    @MainThread
    private fun onDataUpdated() {
        Logger.info(
            TAG,
            "[onDataUpdated] models:\n${rankModels.joinToString()}",
        )

        // iterate over a copy so listeners may unregister while being notified
        for (listener in ArrayList(listeners)) {
            listener.onDataUpdated()
        }
    }

    private fun onImReceived(msg: RoomMsg) {
        // The payload is the "data" entry of mapExtByte, decoded as BubbleMsg. A missing entry or
        // a failed decode leaves roomData null and logs a warning.
        val roomData = JsonUtils.decode(
            msg.mapExtByte?.get("data"),
            BubbleMsg::class.java,
        )
        val data = roomData?.vctBubbles
        if (data != null) {
            // Listeners get a copied list, not the decoded collection itself.
            val mData = data.toList()
            listeners.forEach {
                it.onRankDataUpdated(mData)
            }
        } else {
            Logger.warn(
                TAG,
                "[onImReceived] invalid data",
            )
        }
    }

    override fun addOrUpdateItem(model: RankModel) {
        ThreadHelper.runOnMainThread {
            // Key comes from model.type, so two models of one type share one key.
            rankModels.offer(model.type, model)
            onDataUpdated()
        }
    }

    override fun addOrUpdateItems(models: List<RankModel>) {
        // An empty list returns before posting, so no listener is notified.
        if (models.isEmpty()) {
            return
        }

        ThreadHelper.runOnMainThread {
            models.forEach { model ->
                rankModels.offer(model.type, model)
            }
            onDataUpdated()
        }
    }

    override fun pollItem(): RankModel? {
        // Runs on the caller's thread, not posted like the mutating calls.
        val result = rankModels.dequeue()

        Logger.debug(
            TAG,
            "[pollItem] result:$result",
        )

        return result
    }

    override fun findItem(name: String): RankModel? {
        // Scans entries as key/value pairs and returns the first value whose name matches. It
        // returns null when none does.
        val result = rankModels.firstOrNull {
            it.second.name == name
        }?.second

        Logger.debug(
            TAG,
            "[findItem] result:$result",
        )

        return result
    }

    override fun removeItem(model: RankModel) {
        ThreadHelper.runOnMainThread {
            // Listeners are notified only when the value was actually present.
            if (rankModels.removeValue(model)) {
                onDataUpdated()
            }
        }
    }

    override fun removeItems(models: List<RankModel>) {
        if (models.isEmpty()) {
            return
        }

        ThreadHelper.runOnMainThread {
            var hasRemoved = false

            // Uses non-short-circuit `or`, so every model is still removed after a hit. For [a, b]
            // with a removed, b's removal still runs and hasRemoved stays true.
            models.forEach { model ->
                hasRemoved = hasRemoved or rankModels.removeValue(model)
            }

            if (hasRemoved) {
                onDataUpdated()
            }
        }
    }

    override fun handleIM(msg: RoomMsg): Boolean {
        // Only message type 104 with subtype 3 is claimed. Other messages return false and are
        // left unhandled.
        if ((msg.iMsgType != 104) ||
            (msg.iMsgSubType != 3)
        ) {
            return false
        }
        onImReceived(msg)

        return true
    }

    override fun onCreate() {
        super.onCreate()
        // Subscribed after base creation and unsubscribed after base destruction.
        subscribeIm(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        unsubscribeIm(this)
    }
}
