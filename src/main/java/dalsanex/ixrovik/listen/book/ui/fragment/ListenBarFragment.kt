package dalsanex.ixrovik.listen.book.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import channelevent.ChannelDataUpdateEvent
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.home.view.HomeTabLayout
import dalsanex.ixrovik.listen.book.data.ChannelInfo
import dalsanex.ixrovik.listen.book.utils.ChannelManager
import e1.FragmentEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * The listen bar, the home screen's first tab: the channels of its navigation (ChannelManager,
 * the feed channels of page type 1 and 2, the children's channel, 3, and the novel channels, 5
 * and 6) as tabs over the
 * channel's page. A channel page
 * under this host loads lazily: it refreshes when the host shows it and its data has expired.
 * Picking the channel that is shown again scrolls it to the top and refreshes it. Once the
 * navigation has loaded, the pages that read it hear of it (ChannelDataUpdateEvent).
 */
class ListenBarFragment : BaseFragment() {

    private var channels: List<ChannelInfo> = emptyList()
    private lateinit var tabs: HomeTabLayout
    private var contentId = View.NO_ID

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        tabs = HomeTabLayout(inflater.context)
        val content = FrameLayout(inflater.context).apply { id = View.generateViewId() }
        contentId = content.id
        root.addView(tabs, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        root.addView(content, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) { ChannelManager.loadChannelData() }
            channels = ChannelManager.filterChannels(ChannelManager.getCachedChannels(), true).orEmpty()
                .mapNotNull { it?.channelInfo }
                .filter { it.channelPageType == 1 || it.channelPageType == 2 || it.isChildrenPage || it.isNovelPage }
            tabs.setTabs(channels.map { it.name.orEmpty() }, ::showChannel)
            tabs.setOnReselectListener()
            // A channel jump (page type 135) opens the home screen with the channel's "id".
            val jumpId = activity?.intent?.getLongExtra("id", 0L) ?: 0L
            tabs.select(channels.indexOfFirst { it.id == jumpId }.coerceAtLeast(0))
            EventBus.getDefault().post(ChannelDataUpdateEvent())
        }
    }

    private fun HomeTabLayout.setOnReselectListener() {
        for (i in 0 until childCount) {
            val tab = getChildAt(i)
            tab.setOnClickListener {
                if (selectedIndex == i) {
                    currentChannel()?.let { EventBus.getDefault().post(FragmentEvent(it)) }
                } else {
                    select(i)
                }
            }
        }
    }

    private fun currentChannel(): Fragment? = childFragmentManager.findFragmentByTag("$TAG_CHANNEL${tabs.selectedIndex}")

    private fun showChannel(index: Int) {
        val fm = childFragmentManager
        val transaction = fm.beginTransaction()
        fm.fragments.filter { it.tag?.startsWith(TAG_CHANNEL) == true }.forEach {
            (it as? BaseFragment)?.hide()
            transaction.hide(it)
        }
        val tag = "$TAG_CHANNEL$index"
        val page = fm.findFragmentByTag(tag)
        if (page != null) {
            transaction.show(page)
        } else {
            val channel = channels[index]
            val channelPage = if (channel.isChildrenPage) {
                ListenBarChildrenFragment.newInstance(channel.publishType, channel.id, channel.name.orEmpty(), index)
            } else if (channel.isNovelPage) {
                ListenBarNovelFragment.newInstance(channel.publishType, channel.id, channel.name.orEmpty(), index, channel.channelPageType)
            } else {
                ListenBarCommonFeedFragment.create(channel.publishType, channel.id, channel.name.orEmpty(), index)
            }
            transaction.add(contentId, channelPage, tag)
        }
        transaction.commitNowAllowingStateLoss()
        if (!isHidden) (fm.findFragmentByTag(tag) as? BaseFragment)?.show()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val page = currentChannel() as? BaseFragment ?: return
        if (hidden) page.hide() else page.show()
    }

    override fun getTrackId(): String = "a5"

    companion object {
        private const val TAG_CHANNEL = "listen_bar_channel_"
    }
}
