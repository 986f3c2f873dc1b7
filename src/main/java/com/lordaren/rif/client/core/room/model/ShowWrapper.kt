package com.lordaren.rif.client.core.room.model

import android.os.Bundle
import com.lordaren.rif.framework.core.model.CreateArgs
import com.lordaren.rif.framework.core.model.JoinArgs
import proto_room_feed.CellLive

/**
 * One show of the room pager: the anchor's own show (CreateArgs) or a show to join (JoinArgs),
 * the first from the opening args, the others from the slide feed.
 */
class ShowWrapper private constructor(
    val createArgs: CreateArgs?,
    val joinArgs: JoinArgs?
) {
    constructor(args: CreateArgs) : this(args, null)

    constructor(args: JoinArgs) : this(null, args)

    /**
     * A feed show joins the quick way when it carries its stream, else by its show id.
     */
    constructor(cell: CellLive) : this(null, cell.stShowInfo.let { info ->
        if (info != null && (cell.stCdnInfo != null || cell.stRtcInfo != null)) {
            JoinArgs.byQuickProcess(info, cell.stCdnInfo, cell.stRtcInfo)
        } else {
            JoinArgs.byWholeProcessWithShowId(info?.strShowId ?: "")
        }
    })

    /** The args of the show's page, as LiveHostFragment parses them. */
    fun generateBundle(): Bundle? = createArgs?.generateBundle() ?: joinArgs?.generateBundle()
}
