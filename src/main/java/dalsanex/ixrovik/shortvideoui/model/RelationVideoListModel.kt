package dalsanex.ixrovik.shortvideoui.model

import java.io.Serializable

/** The short videos related to a resource ([list]) and the id that asks for more ([referId]). */
class RelationVideoListModel(
    private val list: List<RelationVideo>? = null,
    private val referId: String? = null
) : Serializable {
    fun getList(): List<RelationVideo>? = list

    fun getReferId(): String? = referId

    /** A related short video: its id, title and cover. */
    class RelationVideo(val id: Long = 0, val title: String? = null, val cover: String? = null) : Serializable
}
