/*
 * Shows a recommendation dialog for a book identified by a Uri in its arguments, loads that book's
 * cover and name in the background, and offers three buttons: continue playing, view details, or
 * cancel. The companion's showIfNeeded is the entry point: it first closes any dialog already
 * shown, reads the Uri from the activity intent, and shows a new dialog only when that book
 * differs from the parent of PlayingChapterHolder's playing chapter. Inside the fragment,
 * onCreateView must parse the Uri before loading details and binding clicks, because both read the
 * ids parsed there. The detail request subscription is held in disposables and released in
 * onDestroy.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import dalsanex.ixrovik.analytic.tme.model.lr.page.LrPageInfo
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.loadImage
import dalsanex.ixrovik.commonlib.baseui.BaseDialogFragment2
import dalsanex.ixrovik.listen.book.CustomerException
import dalsanex.ixrovik.listen.book.data.ResourceDetailPageModel
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.databinding.DialogRecommendationBinding
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import jump.JumpUtil
import report.ExposureReporter

class RecommendationDialog : BaseDialogFragment2() {

    private lateinit var viewBinding: DialogRecommendationBinding

    /**
     * Created on first use and holds the detail request subscription, so onDestroy can dispose it
     * and a late result is not delivered to onNext.
     */
    private val disposables: CompositeDisposable by lazy { CompositeDisposable() }

    // 章节id
    private var sectionId: Long = 0L
    // 资源id_章节id 形式的参数
    private var uriString: String = ""
    // 资源id
    private var resourceId: Long = 0L
    // 资源类型
    private var publishType: Int = 0
    // 播放进度
    private var playPos: Int = 0

    /**
     * Read once, on first access, from the fragment arguments; it is null when the fragment has no
     * arguments, and newInstance always sets them.
     */
    private val thirdBookUri: Uri? by lazy {
        val arguments = this.arguments ?: return@lazy null

        arguments.getParcelable("third_book_uri")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (view != null) {
            // The base class inflates the layout from getLayoutResId; bind only wraps that
            // existing view.
            viewBinding = DialogRecommendationBinding.bind(view)
        }

        // Order matters: parseUriParams fills resourceId, publishType, sectionId and playPos,
        // which loadResourceDetail and the click handlers read; called later, they would see the
        // zero defaults.
        parseUriParams()
        loadResourceDetail()
        bindClickListeners()

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view)

        return view
    }

    /** 销毁弹窗 */
    override fun onDestroy() {
        super.onDestroy()

        // Disposing cancels delivery of a pending detail result.
        disposables.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        trackExposure()
    }

    private fun parseUriParams() {
        uriString = JumpUtil.getIdParam(thirdBookUri).toString()

        publishType = JumpUtil.getPublishType(thirdBookUri)
        playPos = JumpUtil.getPlayPos(thirdBookUri)

        // The id param is split on underscores. For example, "123_456" gives resourceId 123 and
        // sectionId 456, "123" gives section 0, and any non-numeric part becomes 0.
        resourceId = uriString.trim().split("_").getOrNull(0)?.toLongOrNull() ?: 0L
        sectionId = uriString.trim().split("_").getOrNull(1)?.toLongOrNull() ?: 0L
    }

    private fun bindClickListeners() {
        viewBinding.goPlayButton.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            //继续收听
            dismissAllowingStateLoss()
            activity?.finish()

            //延迟打开播放页并自动播放
            val handler = Handler(Looper.getMainLooper())
            // The player route opens 100 ms later on the main looper, after dismissal and activity
            // finish were requested; the Handler is not tied to the fragment, so the call still
            // runs after it is gone.
            handler.postDelayed({
                openMediaPlayer()
            }, 100)
            EventCollector.getInstance().onViewClicked(it)
        }

        viewBinding.detailButton.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            //查看详情
            dismissAllowingStateLoss()
            // The detail route receives 0 for type 84 and 2 for any other type. loadResourceDetail
            // maps 84 to 1 instead, so the two calls use different codes.
            val contentType = if (publishType == 84) 0 else 2
            ARouter.getInstance()
                .build("/listen/detail/resource_detail")
                .withLong("id", resourceId) //资源id
                .withInt("publish_type", contentType) //资源类型
                .navigation()
            EventCollector.getInstance().onViewClicked(it)
        }

        viewBinding.cancelButton.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            //取消
            dismissAllowingStateLoss()
            EventCollector.getInstance().onViewClicked(it)
        }
    }

    private fun openMediaPlayer() {
        // Passes the raw publishType unchanged, with auto_play set so playback starts at playPos
        // within sectionId.
        ARouter.getInstance().build("/listen/media_player")
            .withLong("id", resourceId)
            .withInt("publish_type", publishType)
            .withLong("section", sectionId)
            .withBoolean("auto_play", true)
            .withInt("playPos", playPos)
            .navigation();
    }

    /**
     * 获取节目
     */
    @SuppressLint("CheckResult")
    private fun loadResourceDetail() {
        // A publishType of 84 is sent to the server as 1; every other value is sent as 2.
        val detailPublishType = if (publishType == 84) 1 else 2
        // Runs on the computation scheduler. It emits the model only when the response data is a
        // ResourceDetailPageModel with a non-null detail, and otherwise emits an error; it never
        // calls onComplete.
        Observable.create<ResourceDetailPageModel> { e ->
            val httpResult = ServerInterfaceManager.getResourceDetail(
                256,
                resourceId,
                detailPublishType,
                0L,
                0
            )
            val detail = httpResult?.data as? ResourceDetailPageModel
            if (detail?.detail != null) {
                e.onNext(detail)
            } else {
                e.onError(CustomerException(-1, "获取详情失败"))
            }
        }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : Observer<ResourceDetailPageModel> {
                // Runs on the main thread, filling in the cover and name only when detail is
                // present.
                override fun onNext(model: ResourceDetailPageModel) {
                    Log.d("RecommendationDialog", "onNext: ${model.detail?.name}")
                    model.detail?.let {
                        viewBinding.coverImageView.loadImage(it.cover)
                        viewBinding.nameTextView.text = it.name
                    }
                }

                override fun onComplete() {

                }

                // A failure is only logged, and the dialog keeps the cover and name from its
                // layout.
                override fun onError(e: Throwable) {
                    Log.d("RecommendationDialog", "onError: $e")
                }

                override fun onSubscribe(d: Disposable) {
                    // Registering the subscription here lets onDestroy dispose it.
                    disposables.add(d)
                }
            })
    }

    /**
     * 上报提交
     */
    private fun trackExposure() {
        // Reports the page exposure against the fragment's root view under the page id "b19".
        ExposureReporter.pageReporter().reportPage(LrPageInfo(view, "b19"))

        // 缓存参数用于点击上报
        val extra = hashMapOf<String, String>()
        // The same extra map, carrying the full Uri as text, is attached to both button reports.
        extra["lr_schema_url"] = thirdBookUri.toString()

        ExposureReporter.elementReporter().reportElement(
            viewBinding.goPlayButton, "go_play_button", null, extra
        )
        ExposureReporter.elementReporter().reportElement(
            viewBinding.detailButton, "detail_button", null, extra
        )
    }

    private fun Int.dpToPx(context: Context): Int {
        // Scales by densityDpi / 160 and truncates. For example, 80 at 480 dpi gives 80 × 3 = 240
        // px.
        return (this * (context.resources.displayMetrics.densityDpi / 160f)).toInt()
    }

    override fun getLayoutResId(): Int = R.layout.dialog_recommendation

    /**
     * The screen width minus 80 dp in total. For example, a 1080 px screen at 480 dpi gives 1080 −
     * 240 = 840 px.
     */
    override fun getDialogWidth(): Int = DensityUtil.getScreenWidth(requireContext()) - 80.dpToPx(requireContext())

    override fun getGravity(): Int = Gravity.CENTER

    companion object {
        /**
         * 创建实例
         */
        fun newInstance(thirdUri: Uri): RecommendationDialog {
            // Stores the Uri under "third_book_uri", the same key the thirdBookUri property reads.
            return RecommendationDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("third_book_uri", thirdUri)
                }
            }
        }

        /**
         * 如果启动参数携带的书不是当前正在播放的书则显示弹窗
         * @param activity 当前 Activity
         * @return 是否显示了弹窗
         */
        fun showIfNeeded(activity: FragmentActivity): Boolean {
            // 确保不会出现多个弹窗
            dismissIfShowing(activity)

            // Returns false without showing anything when the intent has no extras or no Uri; any
            // earlier dialog has already been dismissed by then.
            val intent = activity.intent
            val extras = intent.extras ?: return false
            val thirdBookUri = extras.getParcelable<Uri>("third_book_uri") ?: return false
            val isSame = isCurrentBook(thirdBookUri)
            if (isSame) {
                // 传递的 third_book_uri 是当前正在播放的书，不弹窗
                return false
            }

            val dialog = newInstance(thirdBookUri)
            // The new dialog replaces the one dismissed above, so at most one instance is found
            // under the class-name tag.
            dialog.showDialog(activity.supportFragmentManager)

            return true
        }

        // 如果已显示则关闭
        fun dismissIfShowing(activity: FragmentActivity) {
            val fragmentManager = activity.supportFragmentManager
            // Looks up a previous instance by the class-name tag and dismisses it only if it is
            // this dialog type.
            val fragment = fragmentManager.findFragmentByTag(RecommendationDialog::class.java.name)
            if (fragment is RecommendationDialog) {
                fragment.dismissAllowingStateLoss()
            }
        }

        // 判断是否是当前正在播放的书
        fun isCurrentBook(thirdBookUri: Uri): Boolean {
            // The book id is the part before the first underscore, or null when that part is not a
            // number.
            val extra = JumpUtil.parseIdParam(JumpUtil.getIdParam(thirdBookUri))!!
            val thirdBookId =
                extra.trim().split("_").getOrNull(0)?.toLongOrNull()
            Log.d("RecommendationDialog", "current parentId ${PlayingChapterHolder.getPlayingChapter()?.parentId}, third book id $thirdBookId")
            // With nothing playing, the left side is null, so a null thirdBookId also counts as
            // the current book and no dialog is shown.
            if (PlayingChapterHolder.getPlayingChapter()?.parentId == thirdBookId) {
                return true
            }

            return false
        }
    }
}
