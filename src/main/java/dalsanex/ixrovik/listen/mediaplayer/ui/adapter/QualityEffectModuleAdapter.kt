/*
 * Shows one QualityEffectModuleViewHolder per QualityEffectModuleInfo and hands the whole info to
 * its effectView. It also keeps the bound holders, so callers can reach the quality and effect
 * sections directly.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectModuleInfo
import dalsanex.ixrovik.listen.mediaplayer.ui.viewholder.QualityEffectModuleViewHolder

class QualityEffectModuleAdapter : BaseSimpleRecyclerAdapter<QualityEffectModuleInfo>(false) {

    /**
     * Set on bind: style 1002 goes to qualityHolder and any other style to effectHolder. Each
     * keeps the holder bound last and stays null until a row of its style is bound.
     */
    var qualityHolder: QualityEffectModuleViewHolder? = null
        private set
    var effectHolder: QualityEffectModuleViewHolder? = null
        private set

    override fun onCreateContentViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return QualityEffectModuleViewHolder.create(parent)
    }

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val info = mDataList[position]
        val viewHolder = holder as QualityEffectModuleViewHolder
        if (info.style == 1002) {
            qualityHolder = viewHolder
        } else {
            effectHolder = viewHolder
        }
        viewHolder.effectView.setData(info)
    }
}
