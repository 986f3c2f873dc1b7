/*
 * Shows the current resource's name, author, collect count and comment count, and handles taps
 * that open the resource detail page, toggle collection and open a comment sheet. setResourceInfo
 * supplies the id, publish type and ResourceDetail those taps use. Until it runs they use id 0,
 * type 0 and a null detail, and the null detail keeps the comment sheet from opening.
 * setCollectView sets the collect count from data, setCollectViewByUserAction steps the stored
 * count by one after a user action, and setCommentCount stores the count handed to the sheet.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import dalsanex.ixrovik.analytic.tme.EventReport
import dalsanex.ixrovik.analytic.tme.model.lr.element.NoArgumentsInfo
import dalsanex.ixrovik.baseutil.utils.TeenModeUtils
import dalsanex.ixrovik.baseutil.utils.StringUtils
import dalsanex.ixrovik.baseutil.utils.ToastUtils
import dalsanex.ixrovik.baseutil.utils.ActivityUtils
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.utils.CollectUtils
import dalsanex.ixrovik.listen.databinding.LayoutPlayerRescourceV6Binding
import dalsanex.ixrovik.listen.mediaplayer.ui.activity.MediaPlayerActivityV6
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.PlayerCommentSheetFragment as PlayerCommentSheetFragmentV4
import dalsanex.ixrovik.pro.R

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import font.FontUtils

import router.RouterManager

class PlayerResourceViewV6 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val viewBinding: LayoutPlayerRescourceV6Binding =
        LayoutPlayerRescourceV6Binding.inflate(LayoutInflater.from(context), this, true)

    private var resourceId = 0L
    private var publishType = 0
    /**
     * Kept so that setCollectViewByUserAction can step from the last shown value.
     */
    private var collectCount = 0L
    private var commentCount = 0L
    private var resourceDetail: ResourceDetail? = null

    init {
        FontUtils.applyFont(context, viewBinding.tvCollectCount)
        FontUtils.applyFont(context, viewBinding.tvCommentCount)

        viewBinding.tvResName.setOnClickListener{view -> onResourceDetailClick(view)}
        viewBinding.ivCollect.setOnClickListener{view -> onCollectClick(context, view)}
        viewBinding.ivComment.setOnClickListener{view -> onCommentClick(view)}

    }

    // --------------------------
    // Click Handlers
    // --------------------------
    private fun onResourceDetailClick(view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        // Publish type 2 is passed through, and any other value is sent as 0.
        val pubType = if (publishType == 2) 2 else 0
        RouterManager.getInstance().build("/listen/resource_detail")
            .withLong("id", resourceId)
            .withInt("publish_type", pubType)
            .navigation()
        EventCollector.getInstance().onViewClicked(view)
    }

    private fun onCollectClick(context: Context, view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        // The icon and count are not changed here; they change only through the setCollect
        // methods.
        CollectUtils.toggleCollect(context, publishType, resourceDetail, "", true)
        EventCollector.getInstance().onViewClicked(view)
    }

    private fun onCommentClick(view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        // Skips opening when isFastClick(1000) returns true. The analytics calls run either way.
        if (!ActivityUtils.isFastClick(1000)) {
            this.showCommentSheet()
        }
        EventCollector.getInstance().onViewClicked(view)
    }

    // --------------------------
    // Helpers
    // --------------------------
    private fun getActivity(): MediaPlayerActivityV6? {
        (context as? MediaPlayerActivityV6)?.let {
            // Returns only a MediaPlayerActivityV6 host that isn't finishing, so in any other host
            // the comment sheet isn't shown.
            if (!it.isFinishing) return it
        }
        return null
    }

    // --------------------------
    // UI-only Helpers
    // --------------------------
    private fun formatCollectCount(count: Long): String {
        // For example, 1200 shows as "999+" and 999 shows as "999".
        return if (count > 999) "999+" else count.toString()
    }

    private fun formatCommentCount(count: Long): String {
        return if (count > 999) "999+" else count.toString()
    }

    private fun setCollectedIcon(isCollected: Boolean) {
        if (isCollected) viewBinding.ivCollect.setImageResource(R.drawable.player_collect_has_count)
        else viewBinding.ivCollect.setImageResource(R.drawable.player_uncollect_has_count)
    }

    private fun setCollectedTextColor(isCollected: Boolean) {
        if (isCollected) viewBinding.tvCollectCount.setTextColor(Color.parseColor("#F46262"))
        else viewBinding.tvCollectCount.setTextColor(Color.parseColor("#ffffff"))
    }

    private fun setResourceText(resName: String?, authorName: String?) {
        // An empty name hides the title as INVISIBLE, which keeps its space. A null author shows
        // as empty text.
        if (StringUtils.isNotEmpty(resName)) {
            viewBinding.tvResName.visibility = VISIBLE
            viewBinding.tvResName.text = resName
        } else viewBinding.tvResName.visibility = INVISIBLE
        viewBinding.tvAuthor.text = authorName ?: ""
    }

    fun showCommentSheet() {
        val player = resourceDetail
        // Needs both the host activity and a detail. In teen mode a toast is shown instead.
        if (getActivity() != null && player != null) {
            if (TeenModeUtils.isTeenMode()) {
                ToastUtils.showToast("未成年人模式下暂不支持评论")
                return
            }
            val commentSheetFragment = PlayerCommentSheetFragmentV4.newInstance(
                publishType, commentCount, player)
            val activity: FragmentActivity = getActivity()!!
            // The sheet is added by tag with no container. commitAllowingStateLoss lets it commit
            // even after the activity's state has been saved.
            activity.supportFragmentManager.beginTransaction().add(commentSheetFragment, "PlayerCommentSheetFragmentV4")
                .commitAllowingStateLoss()
        }
    }

    /**
     * A count of 0 or less hides the number and uses the no-count icon whatever isCollect is. The
     * stored count is then set to 0.
     */
    fun setCollectView(isCollect: Boolean, collectCount: Long = 0) {
        viewBinding.ivCollect.visibility = VISIBLE
        // For example, 1500 shows as "999+". The icon and text colour are #F46262 when collected
        // and white when not.
        if (collectCount > 0) {
            this.collectCount = collectCount
            viewBinding.tvCollectCount.visibility = VISIBLE
            viewBinding.tvCollectCount.text = formatCollectCount(collectCount)
            setCollectedIcon(isCollect)
            setCollectedTextColor(isCollect)
        } else {
            this.collectCount = 0
            viewBinding.tvCollectCount.visibility = INVISIBLE
            viewBinding.ivCollect.setImageResource(R.drawable.player_uncollect_no_count)
        }
        // 注册曝光事件
        EventReport.INSTANCE.getReporter().registerElement(NoArgumentsInfo(viewBinding.ivCollect, "collect_button", false))
    }

    fun setCollectViewByUserAction(isCollect: Boolean) {
        viewBinding.ivCollect.visibility = VISIBLE
        // Collecting always shows the count after adding one. Uncollecting from 1 gives 0 and
        // falls back to the no-count icon, while uncollecting from 5 gives 4 with the uncollected
        // icon and white text.
        if (isCollect) {
            viewBinding.tvCollectCount.visibility = VISIBLE
            collectCount += 1
            viewBinding.tvCollectCount.text = formatCollectCount(collectCount)
            viewBinding.ivCollect.setImageResource(R.drawable.player_collect_has_count)
            viewBinding.tvCollectCount.setTextColor(Color.parseColor("#F46262"))
        } else {
            if (collectCount - 1 <= 0) {
                collectCount = 0
                viewBinding.tvCollectCount.visibility = INVISIBLE
                viewBinding.ivCollect.setImageResource(R.drawable.player_uncollect_no_count)
            } else {
                collectCount -= 1
                viewBinding.tvCollectCount.text = formatCollectCount(collectCount)
                viewBinding.ivCollect.setImageResource(R.drawable.player_uncollect_has_count)
                viewBinding.tvCollectCount.setTextColor(Color.parseColor("#ffffff"))
            }
        }
    }

    fun setCommentCount(commentCount: Long) {
        // The count is stored even when it is 0 or less, because showCommentSheet passes it to the
        // sheet unchanged.
        this.commentCount = commentCount
        viewBinding.ivComment.visibility = VISIBLE
        if (commentCount > 0) {
            viewBinding.ivComment.setImageResource(R.drawable.palyer_comment)
            viewBinding.tvCommentCount.text = formatCommentCount(commentCount)
            viewBinding.tvCommentCount.visibility = VISIBLE
        } else {
            viewBinding.ivComment.setImageResource(R.drawable.palyer_comment_nor)
            viewBinding.tvCommentCount.visibility = INVISIBLE
        }
        // 注册曝光事件
        EventReport.INSTANCE.getReporter().registerElement(NoArgumentsInfo(viewBinding.ivComment, "comment_button", false))

    }

    fun setResourceInfo(
        resId: Long,
        pubType: Int,
        resName: String?,
        authorName: String?,
        detail: ResourceDetail?
    ) {
        // The id goes only to the detail route. The type goes to routing, collecting and the
        // sheet.
        resourceId = resId
        publishType = pubType
        resourceDetail = detail
        setResourceText(resName, authorName)
    }

    fun setUiAdapter(subSize: Float, titleSize: Float) {
        // Sizes are set in dip rather than sp, so they don't follow the system font scale.
        viewBinding.tvAuthor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, subSize)
        viewBinding.tvResName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize)
    }

    fun performCommentClick() {
        // Runs the comment button's own listener, so the analytics and fast-click check apply just
        // as for a real tap.
        viewBinding.ivComment.performClick()
    }
}
