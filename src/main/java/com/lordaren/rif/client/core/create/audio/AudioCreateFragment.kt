/*
 * Runs the screen for creating an audio live session, where the user enters a title, picks and
 * uploads a cover image, accepts a user agreement and then starts the session. Views are looked up
 * lazily from the inflated layout, and all setup is deferred to firstLazyLoadOnResume, which
 * builds the UI, wires clicks and subscribes observers. Title and cover values arrive through
 * LiveData from two view models: a fragment-scoped one and the shared sharedHomeCreateFragmentVM
 * from the base class, which handles agreement loading, cover upload and resolution checks. The
 * cover URL recorded in the fragment-scoped view model is what validateAndSubmit checks and sends
 * with the creation request.
 */
package com.lordaren.rif.client.core.create.audio

import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import com.lordaren.rif.client.R
import com.lordaren.rif.client.core.create.base.LiveCreateBaseFragment
import com.lordaren.rif.client.core.create.home.model.bean.CoverTipPopInfo
import com.lordaren.rif.common.utils.GalleryUtil
import com.lordaren.rif.common.utils.UriPathUtil
import com.lordaren.rif.framework.core.model.CreateArgs
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webpage.LiveWebPage
import com.lordaren.rif.widget.listener.EditViewWatcher
import dalsanex.ixrovik.commonlib.utils.DisplayUtils
import com.lordaren.rif.widget.utils.ThemeUtil
import com.lordaren.rif.widget.utils.glide.ImageTransform
import com.lordaren.rif.widget.utils.hitregion.expandHitRegion

/**
 * The fragment is its own click listener, so every clickable view is routed through the single
 * onClick below, which also reports each click to EventCollector.
 */
class AudioCreateFragment : LiveCreateBaseFragment(), View.OnClickListener {
    /**
     * Each lookup goes through requireView(), so the first access throws IllegalStateException if
     * no view exists yet; after that, lazy keeps returning the first view it found.
     */
    private val titleEt by lazy {
        requireView().findViewById<EditText>(R.id.rif_client_create_live_title_et)
    }
    private val titleNumTv by lazy {
        requireView().findViewById<TextView>(R.id.client_create_live_title_num_tv)
    }
    private val coverAddIv by lazy {
        requireView().findViewById<ImageView>(R.id.rif_client_create_live_select_add_iv)
    }
    private val coverAddGroup by lazy {
        requireView().findViewById<Group>(R.id.rif_client_create_live_select_cover_tip_gp)
    }
    private val coverIv by lazy {
        requireView().findViewById<ImageView>(R.id.rif_client_create_live_select_cover_iv)
    }
    private val coverCheckTipTv by lazy {
        requireView().findViewById<TextView>(R.id.rif_client_create_live_cover_check_tip_tv)
    }
    private val coverLayout by lazy {
        requireView().findViewById<ConstraintLayout>(R.id.rif_client_include_select_cover_layout)
    }
    private val startLiveBtn by lazy {
        requireView().findViewById<TextView>(R.id.rif_client_create_audio_live_tv)
    }
    private val userAgreementRootView by lazy {
        requireView().findViewById<ConstraintLayout>(R.id.rif_client_include_create_live_agreement_layout)
    }
    private val userAgreementCb by lazy {
        requireView().findViewById<CheckBox>(R.id.rif_client_create_home_user_agreement_cb)
    }
    private val userAgreementCbHitRegionView by lazy {
        requireView().findViewById<View>(R.id.rif_client_create_home_user_agreement_cb_hit_rect_view)
    }
    private val userAgreementTv by lazy {
        requireView().findViewById<TextView>(R.id.rif_client_create_home_user_agreement_tv)
    }
    private val coverRuleTipBtn by lazy {
        requireView().findViewById<TextView>(R.id.rif_client_include_create_live_rule_tip_btn)
    }
    /**
     * viewModels() scopes this instance to this fragment alone; state shared with other screens
     * lives in sharedHomeCreateFragmentVM instead.
     */
    private val viewModel: AudioCreateFragmentViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.rif_client_fragment_create_audio, container, false)
        // The inflated view is handed to the event collector before it is returned, so the
        // reporting library can attach to this fragment's view tree.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view)
        return view
    }

    /**
     * The cached values requested in initUI still reach the observers registered afterwards in
     * initListeners, because LiveData delivers its current value to each newly active observer.
     */
    override fun firstLazyLoadOnResume() {
        initUI()
        initListeners()
        viewModel.reportAllModuleExposure()
    }

    private fun initUI() {
        applyThemeColors()

        // 协议事件
        setupAgreement()

        // 封面
        viewModel.loadCachedCoverUrl()

        // 标题
        viewModel.loadCachedTitle()

        //checkbox 点击区域
        userAgreementCbHitRegionView.expandHitRegion(250, 250)
    }

    /**
     * SRC_ATOP paints the theme color only where each drawable already has pixels, so every
     * background keeps its shape while taking the theme color.
     */
    private fun applyThemeColors() {
        startLiveBtn.background.setColorFilter(
            themeColor,
            PorterDuff.Mode.SRC_ATOP
        )

        userAgreementCb.background.setColorFilter(
            themeColor,
            PorterDuff.Mode.SRC_ATOP
        )

        coverRuleTipBtn.background.setColorFilter(
            themeColor,
            PorterDuff.Mode.SRC_ATOP
        )

        ThemeUtil.tintEditText(titleEt, themeColor)
    }

    private fun setupAgreement() {
        val hasReadAgreement = sharedHomeCreateFragmentVM.hasReadAgreement()
        userAgreementCb.isChecked = hasReadAgreement
        // A check is refused while the agreement is unread: the box is unchecked again, which
        // re-enters this listener with isCheck false and only reports the event, and the agreement
        // URL is requested instead.
        userAgreementCb.setOnCheckedChangeListener { compoundButton, isCheck ->
            if (!sharedHomeCreateFragmentVM.hasReadAgreement() && isCheck) {
                userAgreementCb.isChecked = false
                sharedHomeCreateFragmentVM.loadLiveAgreementUrl() // 拉取协议链接
            }
            EventCollector.getInstance().onCheckedChanged(compoundButton, isCheck)
        }
        userAgreementTv.text = ""
        val agreementTitle = resources.getString(R.string.rif_client_create_live_create_agreement_name)
        val formatStr = resources.getString(R.string.rif_client_create_live_create_agreement_cb_tx)
        val agreementStr = String.format(formatStr, agreementTitle)
        val spannableString = SpannableStringBuilder(agreementStr)
        val colorSpan = ForegroundColorSpan(themeColor)
        // The colored span runs from the first 《 to the end of the text; if the formatted string
        // had no 《, indexOf would return -1 and setSpan would throw.
        spannableString.setSpan(
            colorSpan,
            agreementStr.indexOf("《"),
            agreementStr.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The clickable span covers the same range as the color span, so only the bracketed
        // agreement name and the text after it respond to taps.
        val clickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // An empty string is used when the helper holds no agreement URL.
                val agreementUrl = sharedHomeCreateFragmentVM.saveCreateInfoHelper.liveAgreementUrl ?: ""
                sharedHomeCreateFragmentVM.setCoverUrl(agreementUrl)
            }

            // Overriding the draw state keeps the link in the theme color and drops the default
            // underline and link color.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false // 去除下划线
                ds.color = themeColor // 设置文字颜色
            }
        }
        spannableString.setSpan(
            clickSpan,
            agreementStr.indexOf("《"),
            agreementStr.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        userAgreementTv.append(spannableString)
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
        userAgreementTv.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The whole text is replaced; bindTitleWatcher has already attached the watcher by the time
     * this observer is registered, so a restored title also goes through that watcher.
     */
    private val titleObserver: Observer<String?> = object : Observer<String?> {
        override fun onChanged(title: String?) {
            Logger.info("AudioCreateFragment", "[titleObserver] title:$title")
            titleEt?.setText(title, TextView.BufferType.EDITABLE)
        }
    }

    /**
     * The same observer is registered on both the local and the shared cover LiveData; null or
     * empty values are ignored, so an existing cover is never cleared here.
     */
    private val coverObserver: Observer<String?> = object : Observer<String?> {
        override fun onChanged(cover: String?) {
            Logger.info("AudioCreateFragment", "[coverObserver] cover:$cover")
            if (cover.isNullOrEmpty()) {
                return
            }
            setCover(cover)
        }
    }

    /**
     * Displays the cover and records it as the URL to submit; both callers pass only non-empty
     * values, so toString() never meets null here.
     */
    private fun setCover(cover: String?) {
        Logger.info("AudioCreateFragment", "[setCover] url:$cover")
        setCoverByUrl(url = cover)
        viewModel.coverUrl = cover.toString()
    }

    /**
     * Showing the image hides the add-cover group; RoundedCorners takes its radius in pixels,
     * applied after ImageTransform.
     */
    private fun setCoverByUrl(url: String?) {
        Logger.info("AudioCreateFragment", "[setCoverByUrl] url:$url")
        if (url.isNullOrEmpty()) {
            Logger.error("AudioCreateFragment", "[setCoverByUrl] url is empty,return")
            return
        }
        coverIv.visibility = View.VISIBLE
        coverAddGroup.visibility = View.GONE
        Glide.with(requireContext()).load(url).transform(
            MultiTransformation(ImageTransform(), RoundedCorners(20)))
            .into(coverIv)
    }

    /**
     * On upload success the URL is both displayed and recorded, which is what lets
     * validateAndSubmit accept the cover.
     */
    private val showSuccCoverObserver: Observer<String?> = object : Observer<String?> {
        override fun onChanged(coverUrl: String?) {
            Logger.info("AudioCreateFragment", "[showSuccCoverObserver] cover:$coverUrl")
            if (coverUrl.isNullOrEmpty()) {
                return
            }
            setCover(coverUrl)
        }
    }

    /**
     * This path only displays the image and leaves viewModel.coverUrl unchanged, so the submit
     * check still depends on an earlier recorded URL.
     */
    private val showFailCoverObserver: Observer<String?> = object : Observer<String?> {
        override fun onChanged(coverUrl: String?) {
            Logger.info("AudioCreateFragment", "[showFailCoverObserver] cover:$coverUrl")
            if (coverUrl.isNullOrEmpty()) {
                return
            }
            setCoverByUrl(coverUrl)
        }
    }

    /**
     * Unlike the other cover observers, this one shows the toast for any emitted value, including
     * null.
     */
    private val showUploadCoverFailObserver: Observer<String?> = object : Observer<String?> {
        override fun onChanged(s: String?) {
            Toast.makeText(
                requireContext(),
                requireContext().getString(R.string.rif_client_create_live_cover_upload_fail_tip_tx),
                Toast.LENGTH_SHORT
            ).show()
            Logger.error("AudioCreateFragment", "[showUploadCoverFailObserver] err:$s ,file path:$s")
        }
    }

    /**
     * The pair carries whether to show the tip and its text. A true flag clears the recorded cover
     * URL, so validateAndSubmit then reports a missing cover even though the image stays on
     * screen; a false flag hides the tip but keeps the URL.
     */
    private val showCoverCheckInvalidTipObserver: Observer<Pair<Boolean, String?>> =
        object: Observer<Pair<Boolean, String?>> {
            override fun onChanged(it: Pair<Boolean, String?>) {
                Logger.info("AudioCreateFragment", "[showCoverCheckInvalidTipObserver] $it")
                val isShow = it.first
                val tipStr = it.second
                val color = requireActivity().resources.getColor(R.color.red)
                if (isShow) {
                    viewModel.coverUrl = null
                }
                showCoverCheckTip(isShow, tipStr, color)
            }
        }

    /**
     * Shows or hides the whole agreement block.
     */
    private val showAgreementVisibleObserver: Observer<Boolean> = object: Observer<Boolean> {
        override fun onChanged(it: Boolean) {
            Logger.debug("AudioCreateFragment", "[showPageBottomAgreementObserver] isShow:$it")
            userAgreementRootView.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    /**
     * Setting isChecked fires the listener from setupAgreement, so a true value while the
     * agreement is unread is reverted and triggers loadLiveAgreementUrl.
     */
    private val showAgreementCheckedObserver: Observer<Boolean> = object: Observer<Boolean> {
        override fun onChanged(it: Boolean) {
            Logger.debug("AudioCreateFragment", "[showPageBottomAgreementObserver] isShow:$it")
            userAgreementCb.isChecked = it
        }
    }

    /**
     * The tip background is tinted with the given color, which is red for the resolution tip.
     */
    private fun showCoverCheckTip(isShow: Boolean, tipStr: String?, @ColorInt color: Int) {
        coverCheckTipTv.visibility = if (isShow) View.VISIBLE else View.GONE
        coverCheckTipTv.text = tipStr
        coverCheckTipTv.background.setColorFilter(
            color,
            PorterDuff.Mode.SRC_ATOP
        )
    }

    /**
     * Every observer is registered with the fragment as lifecycle owner, so it is active only
     * while the fragment is started.
     */
    private fun initListeners() {
        trackViewClicks()
        bindTitleWatcher()
        startLiveBtn.setOnClickListener(this)
        coverLayout.setOnClickListener(this)
        coverAddIv.setOnClickListener(this)
        coverRuleTipBtn.setOnClickListener(this)
        coverCheckTipTv.setOnClickListener(this)
        userAgreementCbHitRegionView.setOnClickListener(this)

        viewModel.titleLiveData.observe(this, titleObserver)
        viewModel.coverLiveData.observe(this, coverObserver)

        sharedHomeCreateFragmentVM.coverLiveData.observe(this, coverObserver)

        //用户协议
        sharedHomeCreateFragmentVM.agreementVisible.observe(this, showAgreementVisibleObserver)

        //封面上传成功
        sharedHomeCreateFragmentVM.uploadedUrl.observe(this, showSuccCoverObserver)

        //指定封面
        sharedHomeCreateFragmentVM.failedCoverPath.observe(this, showFailCoverObserver)

        //封面上传失败
        sharedHomeCreateFragmentVM.pickedPath.observe(this, showUploadCoverFailObserver)

        //封面检测分辨率
        sharedHomeCreateFragmentVM.coverResolutionTip.observe(this, showCoverCheckInvalidTipObserver)

        //协议勾选状态
        sharedHomeCreateFragmentVM.agreementCheck.observe(this, showAgreementCheckedObserver)
    }

    /**
     * Returns without attaching anything if the fragment has no activity; the watcher gets 15 and
     * reports to titleNumTv as its tip view.
     */
    private fun bindTitleWatcher() {
        val activity = activity ?: return
        val editText = titleEt ?: return
        val watcher = EditViewWatcher(activity, titleEt, 15)
        watcher.setTipView(titleNumTv)
        editText.addTextChangedListener(watcher)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A null view or an unmatched id falls through the when, yet the click is still passed to
     * EventCollector.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rif_client_create_live_select_add_iv,
            R.id.rif_client_include_select_cover_layout -> {
                pickCover()
            }
            R.id.rif_client_create_audio_live_tv -> {
                // The click is reported after validateAndSubmit whether or not validation passed.
                validateAndSubmit()
                viewModel.reportBroadcastNowClick()
            }
            R.id.rif_client_include_create_live_rule_tip_btn -> {
                // An empty string is opened when no rule link has been loaded.
                val liveCoverRule =
                    sharedHomeCreateFragmentVM.saveCreateInfoHelper.coverRuleLink ?: ""
                LiveWebPage.startWebPage(requireContext(), liveCoverRule, "AudioCreateFragment")
            }
            R.id.rif_client_create_home_user_agreement_cb_hit_rect_view -> {
                // Toggling here goes through the checkbox listener, so checking is refused while
                // the agreement is unread.
                userAgreementCb.isChecked = !userAgreementCb.isChecked
            }
            R.id.rif_client_create_live_cover_check_tip_tv -> {
                showCoverResolutionTip()
            }
        }
        EventCollector.getInstance().onViewClicked(v)
    }

    /**
     * The popup is 200dp wide, converted to pixels, and is offset horizontally by the cover
     * image's left margin, or 0 when the layout params carry no margins. The arrow sits at the
     * middle of the tip view, and the built info is handed to the shared view model.
     */
    private fun showCoverResolutionTip() {
        val coverTipPopInfo = CoverTipPopInfo()
        coverTipPopInfo.anchorView = coverCheckTipTv
        coverTipPopInfo.popContent =
            requireContext().getString(R.string.rif_client_create_live_cover_resolution_min_tip)
        coverTipPopInfo.popWith = DisplayUtils.dpToPx(200f)
        coverTipPopInfo.popXOffset = (coverIv.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
        coverTipPopInfo.popYOffset = 20
        coverTipPopInfo.arrowOffset = coverCheckTipTv.width / 2
        coverTipPopInfo.popBgColor = themeColor
        sharedHomeCreateFragmentVM.setCoverTipPop(coverTipPopInfo)
    }

    /**
     * Only a selected URI is acted on here. The upload result comes back through the shared
     * LiveData observed in initListeners.
     */
    private fun pickCover() {
        openPictureSelector(object : GalleryUtil.OnSelectActionListener {
            override fun onCancel() {
                super.onCancel()
            }

            override fun onError(errorCode: Int) {
                super.onError(errorCode)
            }

            override fun onUriSelected(uri: Uri?) {
                super.onUriSelected(uri)
                // The path is null when no URI is given, and it is still passed to uploadCoverPic.
                val uriPath = uri?.let {
                    requireContext().run { UriPathUtil.getPathFromUri(this, uri) }
                }
                Logger.info("AudioCreateFragment", "[onSelectPic] #1 path:$uriPath")
                sharedHomeCreateFragmentVM.uploadCoverPic(uriPath)
            }
        })
    }

    /**
     * Checks run in a fixed order and stop at the first failure: title, then cover, then whether
     * the agreement has been read, then the checkbox. For example, a cover shown only through the
     * failed-path observer has no recorded URL, so the cover toast appears.
     */
    private fun validateAndSubmit() {
        // Only the length is tested, so a title of spaces passes.
        val titleIsEmp = titleEt.text.toString().length
        if (titleIsEmp == 0) {
            ToastUtils.showShort(R.string.rif_client_create_live_title_empty_tip_tx)
            return
        }

        // A cover needs both a loaded image and a recorded URL; a resolution tip that cleared the
        // URL fails here.
        if (coverIv.drawable == null || viewModel.coverUrl.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.rif_client_create_live_cover_empty_tip_tx)
            return
        }
        // An unread agreement only triggers the URL fetch; the user has to tap start again
        // afterwards.
        if (!sharedHomeCreateFragmentVM.hasReadAgreement()) {
            sharedHomeCreateFragmentVM.loadLiveAgreementUrl() // 拉取协议链接
            return
        }

        if (!userAgreementCb.isChecked) {
            ToastUtils.showShort(R.string.rif_client_create_live_user_agreement_tip_tx)
            return
        }
        // The recorded cover URL and the title as typed go into the creation arguments.
        val args = CreateArgs.byNew(sharedHomeCreateFragmentVM.livePlatformId , 3, viewModel.coverUrl.toString(), titleEt.text.toString())
        // 发起开播者请求.
        createLive(args)
    }

    /**
     * Only logs here; setup happens once in firstLazyLoadOnResume and not on every resume.
     */
    override fun onResume() {
        super.onResume()
        Logger.info("AudioCreateFragment", "onResume")
    }

    override fun onPause() {
        super.onPause()
        Logger.info("AudioCreateFragment", "onPause")
    }

}
