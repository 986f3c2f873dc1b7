/*
 * Holds the section title row, built only through the companion factory because the constructor is
 * private. The setters return the holder so calls can be chained. The adapter sets padding once at
 * creation and sets the title and icon visibility on every bind.
 */
package dalsanex.ixrovik.live.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.live.R

import com.airbnb.lottie.LottieAnimationView

public class ItemLiveCommonTitleViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    // 通用标题
    private val titleView: TextView = itemView.findViewById(R.id.title_tv)
    private val rightIconView: LottieAnimationView = itemView.findViewById(R.id.title_right_iv)

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int): ItemLiveCommonTitleViewHolder {
        itemView.setPadding(left, top, right, bottom)
        return this
    }

    fun setRightIconVisibility(visibility: Int): ItemLiveCommonTitleViewHolder {
        // Expects one of the View visibility constants, such as VISIBLE or GONE.
        rightIconView.visibility = visibility
        return this
    }

    public fun setTitle(title: String?): ItemLiveCommonTitleViewHolder {
        // A null title shows as empty text, so a recycled row never keeps an old title.
        titleView.text = title ?: ""
        return this
    }

    companion object CommonTitleViewHolderFactory {
        fun createHolder(parent: ViewGroup): ItemLiveCommonTitleViewHolder {
            val holder =  LayoutInflater.from(parent.context).inflate(R.layout.live_common_title_layout, parent, false)
            return ItemLiveCommonTitleViewHolder(holder)
        }
    }
}
