/*
 * Holds the views of one comment-background card, looked up once by id when the holder is created,
 * so SvipCommentBgView can bind image, cover, name and IP area without repeated lookups.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.pro.R

internal class SvipCommentBgViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    val itemView: View = itemView
    val imageView: ImageView = itemView.findViewById(R.id.image_banner_item)
    val userCover: ImageView = itemView.findViewById(R.id.iv_user_cover)
    val userName: TextView = itemView.findViewById(R.id.tv_user_name)
    val userAddress: TextView = itemView.findViewById(R.id.tv_user_address)
}
