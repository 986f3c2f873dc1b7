package dalsanex.ixrovik.shortvideoui.activity

import android.os.Bundle
import dalsanex.ixrovik.shortvideoui.model.RelationVideoListModel
import java.util.ArrayList

/** The arguments of the related-videos player: the videos, the id that asks for more and the one to start at. */
class RelationVideoBundleBuilder(
    private val list: List<RelationVideoListModel.RelationVideo>?,
    private val referId: String?,
    private val position: Int
) {
    fun build(): Bundle = Bundle().apply {
        putSerializable("video_list", ArrayList(list.orEmpty()))
        putString("refer_id", referId)
        putInt("position", position)
    }
}
