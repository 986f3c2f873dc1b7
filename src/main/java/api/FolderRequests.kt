package api

import com.zaltatro.kuikly.pages.lanren.network.RequestTarget

/**
 * The first [size] resources of listen folder [folderId] of user [userId], from [referId] (empty:
 * the start) in [opType] order. The server answers {"status", "msg", "data": {"list": [...]}}.
 */
class FolderEntitiesRequest(folderId: Long, userId: Long, size: Int, referId: String, opType: String) : RequestTarget() {
    override var url: String = "/yyting/folder/entities"

    init {
        params["folderId"] = folderId
        params["userId"] = userId
        params["size"] = size
        params["referId"] = referId
        params["opType"] = opType
    }
}

/** The listen folders user [userId] made. The server answers {"status", "list": [folders]}. */
class MineFolderRequest(userId: Long) : RequestTarget() {
    override var url: String = "/yyting/bookshelf/collect/folders/mine"

    init {
        params["userId"] = userId
    }
}

/** The listen folders of others that user [userId] collected. The server answers {"status", "list": [folders]}. */
class OtherFolderRequest(userId: Long) : RequestTarget() {
    override var url: String = "/yyting/bookshelf/collect/folders/collected"

    init {
        params["userId"] = userId
    }
}
