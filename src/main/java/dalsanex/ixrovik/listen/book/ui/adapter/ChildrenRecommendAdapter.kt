package dalsanex.ixrovik.listen.book.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.util.Log
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.launcher.ARouter
import dalsanex.ixrovik.listen.book.controller.interceptors.JumpInterceptor_PT_Children_Radio
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioApiItem
import dalsanex.ixrovik.listen.childrenradio.ui.activity.ChildrenRadioPlayerActivity
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.pro.R

/**
 * The recommended children's radios of the children's channel as an endless pager: page n shows
 * radio n % count. Each card shows the radio, the period it plays now and whether the player is
 * playing it; the card at the current position is the one the banner focuses. A tap opens the
 * radio's player page (within the radio experiment).
 */
class ChildrenRecommendAdapter : RecyclerView.Adapter<ChildrenRecommendAdapter.RadioViewHolder>() {

    private val items = ArrayList<ChildrenRadioApiItem>()
    private var currentPosition = 0

    fun setData(list: List<ChildrenRadioApiItem>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    /** How many radios there are (the pager's count is endless). */
    fun realItemCount(): Int = items.size

    fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    /** Shows again whether each radio plays; [realPosition] is the page in view. */
    fun updatePlayState(realPosition: Int) {
        if (items.isEmpty()) return
        currentPosition = realPosition % items.size
        notifyDataSetChanged()
    }

    /** Takes the playing radio's new period (its name and times) onto its card. */
    fun updateScrollText(item: ChildrenRadioApiItem, realPosition: Int) {
        val index = items.indexOfFirst { it.radioId == item.radioId }
        if (index < 0) return
        items[index] = items[index].copy(
            periodName = item.periodName,
            periodStart = item.periodStart,
            periodEnd = item.periodEnd
        )
        updatePlayState(realPosition)
    }

    override fun getItemCount(): Int = if (items.isEmpty()) 0 else Int.MAX_VALUE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadioViewHolder =
        RadioViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_children_recommend_radio, parent, false))

    override fun onBindViewHolder(holder: RadioViewHolder, position: Int) {
        val item = items[position % items.size]
        ImageLoader.loadImage(holder.cover, item.pic)
        holder.name.text = item.radioName
        holder.period.text = item.periodName?.let { holder.itemView.context.getString(R.string.children_radio_period, it) }
        holder.period.isSelected = position % items.size == currentPosition
        holder.playState.setImageResource(
            if (isPlaying(item)) R.drawable.player_suspend_v2 else R.drawable.player_play_pause_v2
        )
        holder.itemView.setOnClickListener { openRadio(it.context, item.radioId) }
    }

    /** Opens the radio's player page, which its jump interceptor lets through only within the radio experiment. */
    private fun openRadio(context: android.content.Context, radioId: Long) {
        val postcard = ARouter.getInstance().build(ChildrenRadioPlayerActivity.PATH).withLong("id", radioId)
        JumpInterceptor_PT_Children_Radio().process(postcard, object : InterceptorCallback {
            override fun onContinue(postcard: Postcard?) {
                postcard?.navigation(context)
            }

            override fun onInterrupt(exception: Throwable?) {
                Log.i("ChildrenRecommend", "radio $radioId not opened: ${exception?.message}")
            }
        })
    }

    private fun isPlaying(item: ChildrenRadioApiItem): Boolean {
        val controller = PlayerManager.getInstance().getPlayerController() ?: return false
        val radio = (controller.getCurrentMusicItem()?.data as? ResourceChapterItem)?.childrenRadioExoInfo ?: return false
        return controller.isPlaying() && radio.radioId == item.radioId
    }

    class RadioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView = itemView.findViewById(R.id.iv_radio_cover)
        val name: TextView = itemView.findViewById(R.id.tv_radio_name)
        val period: TextView = itemView.findViewById(R.id.tv_radio_period)
        val playState: ImageView = itemView.findViewById(R.id.iv_radio_play_state)
    }
}
