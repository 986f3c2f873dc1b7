/*
 * Shows the user's downloaded audio in a horizontal list on the mine page, with a tips row
 * (paused-download count or downloaded size) and a switch for auto-deleting downloads. Live data
 * from DownloadViewModelV2 flows into updateDownloadList and updatePauseTips. Reloads come from
 * reloadData, onResume and EventBus events, which the fragment receives from onCreate to
 * onDestroy. Both update methods use lateinit views assigned in bindViews, so bindViews must run
 * before data is delivered. The auto-delete switch follows AutoDeleteDownload's observed state,
 * and Callback tells the host whether any download exists.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import autodelete.AutoDeleteEvent
import dalsanex.ixrovik.analytic.tme.model.lr.element.MoreBtnReportInfo
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.commonlib.HorizontalBaseRecyclerAdapter
import dalsanex.ixrovik.lib.download.entity.DownloadAudioParent
import dalsanex.ixrovik.listen.mediaplayer.AutoDeleteDownload
import dalsanex.ixrovik.listen.usercenter.ui.fragment.MineFragmentInterface
import dalsanex.ixrovik.listen.usercenternew.data.DownloadPauseData
import dalsanex.ixrovik.listen.usercenternew.ui.adapter.MineDownloadAdapterV2
import dalsanex.ixrovik.listen.usercenternew.utils.DownloadReportUtils
import dalsanex.ixrovik.listen.usercenternew.viewmodel.DownloadViewModelV2
import dalsanex.ixrovik.pro.R
import com.kyleduo.switchbutton.SwitchButton
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import downloadevent.PlayStateEvent
import exposure.ExposureReporter
import logging.LogConfig
import logging.LogFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import playevent.PlayEvent

/**
 * 我的页面的下载逻辑
 */
class MinePageDownloadFragmentV2 : AbstractHorizontalMoreRecyclerFragment<DownloadAudioParent>(), MineFragmentInterface {

    /**
     * After each list update the host gets false for a null or empty list and true otherwise.
     */
    interface Callback {
        // 是否有下载数据
        fun onCallback(hasData: Boolean)
    }

    /**
     * Scoped to this fragment, so the view model survives view recreation but not the fragment.
     */
    private val viewModel by viewModels<DownloadViewModelV2>()
    private lateinit var pauseTipsTv: TextView
    private lateinit var pauseTipsGroup: Group
    private lateinit var downSizeTipsTv: TextView
    private lateinit var autoDeletePanel: View

    /**
     * Stays null until setCallback is called; in that case list updates notify nobody.
     */
    private var callback: Callback? = null

    /**
     * Unlike observeData, this refreshes both the list and the pause tips, but only while the list
     * is showing.
     */
    override fun reloadData() {
        // 只在下载列表展示时执行
        if (!isShowing()) {
            return
        }
        viewModel.loadDownloadData()
        viewModel.loadPauseInfo()
    }

    override fun observeData() {
        // 观察所以需要观察的数据的变化
        viewModel.downloadListData.observe(viewLifecycleOwner) { updateDownloadList(it) }
        viewModel.getPauseData().observe(viewLifecycleOwner) { updatePauseTips(it) }

        // Only the list is loaded here; pause info is loaded in onResume, which follows view
        // creation.
        viewModel.loadDownloadData()
    }

    override fun onMoreButtonClick(view: View) {
        ExposureReporter.getInstance().reportMoreBtnClick(MoreBtnReportInfo(view, "", "下载"))
        DownloadReportUtils.onMoreClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration spans the fragment lifetime, not the view's; this is still sound because
        // results reach the views only through LiveData bound to viewLifecycleOwner.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 数据发生变化, 需要更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PlayEvent) {
        // Both PlayEvent handlers receive every PlayEvent. For example, type 3 with flag 10605
        // reloads the list and pause info here, while type 5 with flag 10605 is skipped here and
        // only reloads the list in onMessageEvent.
        if (event.type != 5) {
            if (event.flag == 10605) {
                viewModel.loadDownloadData()
                viewModel.loadPauseInfo()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayEvent) {
        LogFactory.getLogger(LogConfig).d("LrLog_Music", "MinePageDownloadFragmentV2:flag=${event.flag},missionId=${event.missionId}")
        if (event.type == 5 && event.flag == 10605) {
            viewModel.loadDownloadData()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadPauseInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    private fun bindViews(view: View) {
        pauseTipsTv = view.findViewById(R.id.pause_download_tip)
        pauseTipsGroup = view.findViewById(R.id.pause_download_tips_group)
        downSizeTipsTv = view.findViewById(R.id.download_size_tip)
        // Both tips start hidden until the first DownloadPauseData arrives.
        pauseTipsGroup.visibility = View.GONE
        downSizeTipsTv.visibility = View.GONE
        pauseTipsTv.setOnClickListener { onPauseTipsClick(it) }

        autoDeletePanel = view.findViewById(R.id.auto_delete_panel)
        val switchButton = view.findViewById<View>(R.id.switch_iv) as SwitchButton
        switchButton.setOnCheckedChangeListener { buttonView, isChecked ->
            onAutoDeleteSwitchChanged(switchButton, buttonView, isChecked)
        }
        // setCheckedNoEvent sets the initial state without running the listener, so opening the
        // page never calls requestEnable or setEnabled.
        switchButton.setCheckedNoEvent(AutoDeleteDownload.isEnabled())
        // 监听自动删除状态变化
        AutoDeleteDownload.observe(viewLifecycleOwner) {
            // Bound to the view lifecycle, so the switch reference is never used after its view is
            // destroyed.
            syncAutoDeleteSwitch(switchButton, it)
        }
        view.findViewById<View>(R.id.auto_delete_tv).setOnClickListener { onAutoDeleteClick(switchButton, it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PlayStateEvent) {
        // Only states 1 and 2 refresh the pause tips; any other state is ignored.
        if (event.state == 1 || event.state == 2) {
            viewModel.loadPauseInfo()
        }
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun createAdapter(): HorizontalBaseRecyclerAdapter<DownloadAudioParent> {
        return MineDownloadAdapterV2()
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Each item gets a 10dp top gap and a 12dp left gap, converted to pixels for the
                // current context.
                outRect.top = DensityUtil.dp2px(this@MinePageDownloadFragmentV2.context, 10.0)
                outRect.left = DensityUtil.dp2px(this@MinePageDownloadFragmentV2.context, 12.0)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.more_recyclerview_down_v2
    }

    private fun updateDownloadList(list: List<DownloadAudioParent>?) {
        // On an empty list the auto-delete panel is hidden and the base error view shows the
        // no-download text.
        if (list.isNullOrEmpty()) {
            autoDeletePanel.visibility = View.GONE
            val noSubscribe = AppContextHolder.getContext().getString(R.string.mine_page_no_download_content)
            onError(noSubscribe)
            callback?.onCallback(false)
        } else {
            autoDeletePanel.visibility = View.VISIBLE
            // 超过4条，支持查看更多
            getMoreAdapter().hasMore = list.size > 4
            showData(list)
            callback?.onCallback(true)
        }
    }

    private fun updatePauseTips(data: DownloadPauseData) {
        // A pause count takes priority over size. With pauseCount 2 and a non-empty size, only the
        // pause tip shows; the size tip needs pauseCount 0.
        if (data.pauseCount > 0) {
            pauseTipsGroup.visibility = View.VISIBLE
            downSizeTipsTv.visibility = View.GONE
            pauseTipsTv.text = resources.getString(R.string.mine_down_pause_tip, data.pauseCount)
        } else if (data.downloadSize.isNullOrEmpty().not()) {
            pauseTipsGroup.visibility = View.GONE
            downSizeTipsTv.visibility = View.VISIBLE
            downSizeTipsTv.text = resources.getString(R.string.mine_down_size_tip, data.downloadSize)
        } else {
            pauseTipsGroup.visibility = View.GONE
            downSizeTipsTv.visibility = View.GONE
        }
    }

    private fun onPauseTipsClick(view: View?) {
        // The before and after calls wrap the click so EventCollector can report it.
        EventCollector.getInstance().onViewClickedBefore(view)
        // 下载暂停
        DownloadReportUtils.onPauseTipsClick()
        EventCollector.getInstance().onViewClicked(view)
    }

    private fun onAutoDeleteSwitchChanged(
        switchButton: SwitchButton,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked)
        if (isChecked) {
            // 拦截
            context?.let {
                // Turning on is not applied directly. The switch is reset to off without events,
                // and it turns on only when AutoDeleteDownload's observed state changes and
                // syncAutoDeleteSwitch runs.
                switchButton.setCheckedNoEvent(false)
                AutoDeleteDownload.requestEnable(it, autoDeletePanel)
            }
        } else {
            // 关闭
            AutoDeleteDownload.setEnabled(false, autoDeletePanel)
        }
        EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked)
    }

    private fun syncAutoDeleteSwitch(switchButton: SwitchButton, isAutoDelete: Boolean) {
        // Setting without events keeps onAutoDeleteSwitchChanged from running again for a state
        // change that came from AutoDeleteDownload.
        switchButton.setCheckedNoEvent(isAutoDelete)
        // Every observed change is posted to other EventBus subscribers as an AutoDeleteEvent.
        EventBus.getDefault().post(AutoDeleteEvent(isAutoDelete))
    }

    private fun onAutoDeleteClick(switchButton: SwitchButton, view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        // A tap on the label goes through the switch's own click handling, so a toggle reaches
        // onAutoDeleteSwitchChanged just like a direct tap.
        switchButton.performClick()
        EventCollector.getInstance().onViewClicked(view)
    }
}
