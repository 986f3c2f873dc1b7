package dalsanex.ixrovik.shortvideoui.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import dalsanex.ixrovik.shortvideoui.model.RelationVideoListModel

/** A row of the short videos related to a resource, by title; pressing one hands its position to [onClick]. */
class RelationVideoView(
    context: Context,
    videos: List<RelationVideoListModel.RelationVideo>,
    onClick: (Int) -> Unit
) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        addView(TextView(context).apply { text = "相关视频" })
        videos.forEachIndexed { index, video ->
            addView(TextView(context).apply {
                text = video.title
                setOnClickListener { onClick(index) }
            })
        }
    }
}
