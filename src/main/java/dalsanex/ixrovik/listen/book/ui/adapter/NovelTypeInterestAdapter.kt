/*
 * Shows reading-preference cards, each with a name, a slash-joined list of sub-channel names and a
 * selected or unselected look. The adapter holds the selection as a single preference type string,
 * and a card is drawn as selected when that string is non-empty and equals the card's type.
 * Tapping a card stores its type and calls the listener. Nothing here notifies the adapter, so
 * rows already on screen change their look only after the caller refreshes them.
 */
package dalsanex.ixrovik.listen.book.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.commonlib.advert.feed.BaseAdvertAdapter
import dalsanex.ixrovik.listen.book.data.PreferenceData
import dalsanex.ixrovik.listen.databinding.ItemNovelTypeInterestBinding
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.collect.EventCollector

class NovelTypeInterestAdapter : BaseAdvertAdapter<PreferenceData>(false, null) {
    
    private var listener: OnPreferenceSelectListener? = null
    private var selectedType: String? = null  // 当前选中的偏好类型

    fun setOnPreferenceSelectListener(listener: OnPreferenceSelectListener) {
        this.listener = listener
    }

    /**
     * Replaces the selection without redrawing anything; null or empty means no card shows as
     * selected on the next bind.
     */
    fun setSelectedPreferenceType(selectedType: String?) {
        this.selectedType = selectedType
    }
    
    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): NovelTypeInterestViewHolder {
        val binding = ItemNovelTypeInterestBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return NovelTypeInterestViewHolder(binding)
    }
    
    /**
     * Holders of any other type are left as they are. Position indexes the base class's mDataList
     * directly.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int, what: Int) {
        if (holder is NovelTypeInterestViewHolder) {
            holder.bind(mDataList[position], position)
        }
    }
    
    /**
     * Declared inner so bind can read and write the adapter's selectedType and call its listener.
     */
    inner class NovelTypeInterestViewHolder(val binding: ItemNovelTypeInterestBinding) : 
        RecyclerView.ViewHolder(binding.root) {
        
        fun bind(data: PreferenceData, position: Int) {
            // 设置标题
            binding.title.text = data.preferenceName
            
            // 拼接子类目名称，使用"/"分隔，拼接标签内所有子目录数据
            val stringBuilder = StringBuilder()
            // A null sub-channel list gives an empty description; for the list A, B, C the loop
            // builds "A/B/C".
            data.subChannelNameList?.let { subChannels ->
                for (i in subChannels.indices) {
                    if (i != 0) {
                        stringBuilder.append("/")
                    }
                    stringBuilder.append(subChannels[i])
                }
            }
            binding.desc.text = stringBuilder.toString()
            
            // 设置选中状态
            if (!selectedType.isNullOrEmpty() && selectedType == data.preferenceType) {
                // 选中状态：橙色背景和文字
                binding.title.setTextColor(ResourcesCompat.getColor(binding.root.context.resources, R.color.color_fe6c35, null));
                // Each branch sets the title colour, description colour, background and icon, so a
                // recycled holder keeps nothing from the row it showed before.
                binding.desc.setTextColor(ResourcesCompat.getColor(binding.root.context.resources, R.color.color_fe6c35, null));
                binding.root.changeBgColor(ResourcesCompat.getColor(binding.root.context.resources, R.color.color_19fe6c35, null))
                // 显示选中图标
                binding.ivSelect.setImageResource(R.drawable.icon_novel_type_select)
            } else {
                // 未选中状态：黑色背景和文字
                binding.title.setTextColor(ResourcesCompat.getColor(binding.root.context.resources, R.color.color_000000, null));
                binding.desc.setTextColor(ResourcesCompat.getColor(binding.root.context.resources, R.color.sixty_percent_black, null));
                // The unselected background is a fixed ARGB literal, unlike the resource colours
                // used everywhere else in this method.
                binding.root.changeBgColor(Color.parseColor("#0d000000"))
                // 显示未选中图标
                binding.ivSelect.setImageResource(R.drawable.icon_novel_type_unselect)
            }
            
            // 设置点击事件
            binding.root.setOnClickListener { view ->
                EventCollector.getInstance().onViewClickedBefore(view)
                // Only the stored type changes here; this card and the previously selected one
                // keep their current look until they are rebound.
                selectedType = data.preferenceType
                // The listener receives the whole PreferenceData. With no listener set, the tap
                // only updates selectedType.
                listener?.onPreferenceSelected(data)
                EventCollector.getInstance().onViewClicked(view)
            }
        }
    }
    
    interface OnPreferenceSelectListener {
        fun onPreferenceSelected(preference: PreferenceData)
    }
}
