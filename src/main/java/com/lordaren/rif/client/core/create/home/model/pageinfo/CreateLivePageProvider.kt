/*
 * Supplies the fixed set of live-creation tabs (audio, video and interact), each pairing a
 * localized title with the fragment class that shows it. createPageList rebuilds these three
 * entries on every call and copies them into one retained list, so every caller gets back the same
 * list object.
 */
package com.lordaren.rif.client.core.create.home.model.pageinfo

import android.content.Context
import com.lordaren.rif.client.R
import com.lordaren.rif.client.core.create.audio.AudioCreateFragment
import com.lordaren.rif.client.core.create.home.model.bean.CreatePageInfo
import com.lordaren.rif.client.core.create.interact.InteractCreateFragment
import com.lordaren.rif.client.core.create.video.VideoCreateFragment

class CreateLivePageProvider : IPageRegistry {

    private val pageList = ArrayList<CreatePageInfo>()

    override fun createPageList(context: Context): ArrayList<CreatePageInfo> {

        val candidate = arrayListOf(
            CreatePageInfo(
                title = context.getString(R.string.rif_client_create_live_audio_title_tx),
                fragmentClazz = AudioCreateFragment::class.java
            ),
            CreatePageInfo(
                title = context.getString(R.string.rif_client_create_live_video_title_tx),
                fragmentClazz = VideoCreateFragment::class.java
            ),
            CreatePageInfo(
                title = context.getString(R.string.rif_client_create_live_interact_title_tx),
                fragmentClazz = InteractCreateFragment::class.java
            ),
        )

        // Clearing first stops repeated calls from stacking duplicates; since the same list is
        // returned each time, a caller still holding an earlier result sees it refilled in place.
        pageList.clear()
        pageList.addAll(candidate)

        return pageList
    }
}
