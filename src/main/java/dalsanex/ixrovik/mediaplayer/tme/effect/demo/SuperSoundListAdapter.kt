/*
 * Shows a list of sound effects, each row with a name and a label that reads "使用中" when the effect
 * is active and "使用" otherwise. Each bind reads the current state from AudioEffectManager. The
 * click listeners act on that bound snapshot, then report the item through selectStateChanged so
 * the owner can refresh. The DTS row (effectType 131072) reads and toggles a separate enable flag
 * and effect id. Other rows select or unselect an effect with a preset resource id, and some open
 * a detail dialog instead.
 */
package dalsanex.ixrovik.mediaplayer.tme.effect.demo

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.mediaplayer.R
import dalsanex.ixrovik.mediaplayer.tme.effect.SuperSoundEffectHelper
import dalsanex.ixrovik.mediaplayer.tme.effect.SuperSoundListItem
import dalsanex.ixrovik.mediaplayer.tme.effect.demo.dialog.SuperSoundEffectDetailDialog

import com.qqmusic.libtmesseffect.tmesseffect.paramitem.ResourceInfoItem
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqmusic.mediaplayer.tmeaudioeffect.AudioEffectManager

/**
 * The manager is shared by every row, so a click in one row changes what other rows show after
 * their next bind.
 */
class SuperSoundListAdapter(
    val context: Context,
    val audioEffectManager: AudioEffectManager,
    val selectStateChanged: (SuperSoundListItem) -> Unit
) : RecyclerView.Adapter<SuperSoundListAdapter.ViewHolder>() {
    /**
     * Owned by the adapter and only replaced through submitList, so the caller's list is never
     * held.
     */
    private val items: MutableList<SuperSoundListItem> = mutableListOf()

    companion object

    /**
     * Copies the new items and rebinds every row with no diffing, so an empty list clears the
     * view.
     */
    fun submitList(newItems: List<SuperSoundListItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.demo_item_super_sound_list, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up again on every bind rather than cached once in the holder.
         */
        private var nameView: TextView? = null
        private var stateView: TextView? = null

        /**
         * Preset state is per holder and reset on each bind, so a recycled holder never keeps the
         * previous item's presets.
         */
        private var selectedResId: String = ""
        private var presetItems: ArrayList<ResourceInfoItem> = arrayListOf()

        /**
         * The state read here is frozen into the listeners, so a second click before the next
         * rebind acts on stale state.
         */
        fun bind(item: SuperSoundListItem) {
            nameView = itemView.findViewById(R.id.tvName)
            stateView = itemView.findViewById(R.id.tvState)
            nameView?.text = item.effectName
            val isDefaultDTS = item.effectType == 131072
            if (isDefaultDTS) { //默认DTS特殊处理
                val dtsEnable = audioEffectManager.getDTSEnableState()
                val effectId = audioEffectManager.getSelectedDTSEffectId()
                val isDTSSelected = dtsEnable && effectId == item.effectId
                stateView?.text = if (isDTSSelected) "使用中" else "使用"
                stateView?.setTextColor(if (isDTSSelected) Color.GRAY else Color.GREEN)
                // When not in use, this sets the DTS effect id. When in use, it turns the DTS
                // enable flag off and leaves the id as it is.
                val dtsClickListener = View.OnClickListener {
                    if (!isDTSSelected) {
                        audioEffectManager.setDTSEffectId(item.effectId)
                        selectStateChanged.invoke(item)
                    } else {
                        audioEffectManager.setDTSEnableState(false)
                        selectStateChanged.invoke(item)
                    }
                }
                stateView?.setOnClickListener(dtsClickListener)
                // The row and the label share one listener, so clicking either one toggles.
                itemView.setOnClickListener(dtsClickListener)
            } else {
                val isSelect = audioEffectManager.checkSuperSoundEffectSelected(item.effectType, item.effectId)
                presetItems.apply {
                    // Cleared first, so an empty preset list leaves the id empty instead of
                    // keeping an older one.
                    selectedResId = ""
                    val presetList = audioEffectManager.getSuperSoundRecommendEffectPresetList(item.effectType, item.effectId, false)
                    clear()
                    addAll(presetList)
                    if (isSelect) {
                        // An active effect keeps its stored resource id, and an inactive one
                        // defaults to the first preset. For example, presets [a, b] on an inactive
                        // effect select a.
                        selectedResId = audioEffectManager.getSuperSoundRecommendSelectedResId(item.effectType, item.effectId)
                    } else if (presetList.isNotEmpty()) {
                        selectedResId = presetList[0].resId // 默认选中第一个
                    }
                }
                stateView?.text = if (isSelect) "使用中" else "使用"
                stateView?.setTextColor(if (isSelect) Color.GRAY else Color.GREEN)
                val selectClickEvent  = View.OnClickListener {
                    if (!isSelect) {
                        // An unsupported effect only shows a notice, and selectStateChanged is not
                        // called.
                        if (SuperSoundEffectHelper.isEffectSupported(item, audioEffectManager)) {
                            audioEffectManager.selectSuperSoundEffect(item.effectType, item.effectId,
                                selectedResId, if (presetItems.isNotEmpty()) SuperSoundEffectHelper.buildEffectParam(getSelectedResource(), item.effectType, item.effectId) else "")
                            selectStateChanged.invoke(item)
                        } else {
                            SuperSoundEffectHelper.showEffectUnsupported(context, item, audioEffectManager)
                        }
                    } else {
                        audioEffectManager.unselectSuperSoundEffect(item.effectType, item.effectId)
                        selectStateChanged.invoke(item)
                    }
                }
                // The dialog gets the selection state from bind time and reports changes through
                // the same callback.
                val showDetailEvent = View.OnClickListener { SuperSoundEffectDetailDialog(isSelect, context, item, audioEffectManager,
                    object : SuperSoundEffectDetailDialog.IDetailListener {
                        override fun onStateChanged() {
                            selectStateChanged.invoke(item)
                        }
                    }).show() }

                // The label always toggles selection, whatever the row click does.
                stateView?.setOnClickListener(selectClickEvent)
                // These effects open the detail dialog when the row is clicked
                if (item.effectType == 1 || (item.effectType == 16 && item.effectId == 10000)) {
                    // For example, effectType 16 with effectId 10000 opens the dialog, while
                    // effectType 16 with any other id falls through to selection.
                    itemView.setOnClickListener(showDetailEvent)
                } else {
                    itemView.setOnClickListener(selectClickEvent)
                }
            }
        }

        /**
         * Returns null when there are no presets. Otherwise it returns the preset whose resId
         * matches, falling back to the first one: with [a, b], "b" gives b, and an unmatched or
         * empty id gives a.
         */
        private fun getSelectedResource(): ResourceInfoItem? {
            if (presetItems.isEmpty()) {
                return null
            }

            var resItem: ResourceInfoItem? = presetItems[0]
            if (selectedResId.isNotEmpty()) {
                for (item in presetItems) {
                    if (item.resId == selectedResId) {
                        resItem = item
                        break
                    }
                }
            }
            return resItem
        }
    }
}
