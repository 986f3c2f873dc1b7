package dalsanex.ixrovik.listen.book.detail.activity

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import cache.ResourceDataCache
import com.alibaba.android.arouter.facade.annotation.Route
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.commonlib.baseui.BaseActivity
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.pro.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The detail page of a book (publish type 0) or program (2), opened by its route with the
 * resource's "id" and "publish_type": its cover, name, announcer, chapter count and introduction
 * from the detail page request (book entity type 1, program 2), kept in ResourceDataCache as the
 * detail page's copy.
 */
@Route(path = "/listen/detail/resource_detail")
class DetailActivity : BaseActivity() {

    private lateinit var cover: ImageView
    private lateinit var name: TextView
    private lateinit var announcer: TextView
    private lateinit var sections: TextView
    private lateinit var desc: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = DensityUtil.dp2px(this, 15.0)
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        cover = ImageView(this)
        content.addView(cover, LinearLayout.LayoutParams(DensityUtil.dp2px(this, 110.0), DensityUtil.dp2px(this, 110.0)))
        name = TextView(this).apply { textSize = 18f }
        announcer = TextView(this)
        sections = TextView(this)
        desc = TextView(this)
        listOf(name, announcer, sections, desc).forEach {
            content.addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        setContentView(ScrollView(this).apply { addView(content) })
        load(intent.getLongExtra("id", 0L), if (intent.getIntExtra("publish_type", 0) == 2) 2 else 1)
    }

    private fun load(id: Long, entityType: Int) {
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                runCatching { ServerInterfaceManager.getResourceDetailPage(0, id, entityType, 0L, 1) }.getOrNull()
            }
            val model = result?.data?.takeIf { result.status == 0 && it.detail != null }
                ?: ResourceDataCache.load(entityType, id)
            if (model?.detail == null) {
                name.setText(R.string.tips_data_error)
                return@launch
            }
            ResourceDataCache.save(entityType, id, model)
            show(model.detail)
        }
    }

    private fun show(detail: ResourceDetail) {
        ImageLoader.loadImage(cover, detail.cover)
        name.text = detail.name
        announcer.text = detail.announcer
        // A finished resource (state 2) counts its chapters, a serialised one the chapters so far.
        sections.text = getString(
            if (detail.state == 2) R.string.listen_book_sound_finish else R.string.listen_book_sound_serialise,
            detail.sections.toString()
        )
        desc.text = detail.desc
    }
}
