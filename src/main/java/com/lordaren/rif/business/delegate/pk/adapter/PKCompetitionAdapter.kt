/*
 * Binds candidate users in a load-more RecyclerView list, each row showing a round avatar, a
 * nickname and an action icon. Every data row gets an AnchorListHolder, but only
 * GameCenterCandidateUser items fill it. A tap on the icon goes first to the listener set through
 * setOnAnchorClickListener and then to the video report collector.
 */
package com.lordaren.rif.business.delegate.pk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.gamecenter.model.GameCenterCandidateUser
import com.lordaren.rif.widget.recyclerview.BaseLoadMoreAdapter
import com.lordaren.rif.widget.view.GlideImageView

class PKCompetitionAdapter(mContext: Context): BaseLoadMoreAdapter<Any>(mContext) {

    override val context: Context
    private var listener: OnAnchorClickListener? = null

    init {
        context = mContext
    }

    /**
     * Rows whose item is not a GameCenterCandidateUser keep whatever the holder last showed. A
     * missing user info gives a null logo and an empty name.
     */
    override fun bindDataViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when(holder){
            is AnchorListHolder->{
                if(item is GameCenterCandidateUser) {
                    holder.apply {
                        avatar.loadWithCircleCrop(item.userInfo?.logo)
                        name.text = item.userInfo?.nick?:""

                        // The handler is replaced on every bind, so a recycled holder reports the
                        // item it shows now. With no listener set, the click is still reported.
                        opt.setOnClickListener {
                            listener?.onAnchorClick(
                                it,
                                item
                            )
                            // Reports the click to the video report collector
                            EventCollector.getInstance().onViewClicked(it)
                        }
                    }

                }
            }
        }
    }

    /**
     * viewType is not checked, so every data row is inflated from the same anchor layout, without
     * attaching it to parent.
     */
    override fun createDataViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AnchorListHolder(LayoutInflater.from(context).inflate(R.layout.rif_business_pk_item_anchor, parent, false))
    }

    fun setOnAnchorClickListener(listener: OnAnchorClickListener) {
        this.listener = listener
    }


    /**
     * Each view is looked up once, on first access, and then cached for the holder's lifetime.
     */
    class AnchorListHolder(view: View): RecyclerView.ViewHolder(view) {
        val avatar:GlideImageView by lazy {
            view.findViewById(R.id.rif_business_pk_item_anchor_avatar_iv)
        }

        val name: TextView by lazy {
            view.findViewById(R.id.rif_business_pk_item_anchor_name_tv)
        }

        val tag: TextView by lazy {
            view.findViewById(R.id.rif_business_pk_item_link_room_type_tv)
        }

        val opt: ImageView by lazy {
            view.findViewById(R.id.rif_business_pk_item_anchor_opt_iv)
        }

    }

    interface OnAnchorClickListener {
        fun onAnchorClick(view: View,data: GameCenterCandidateUser)
    }
}
