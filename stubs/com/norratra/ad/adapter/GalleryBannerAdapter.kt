// Stand-in for the ad SDK's gallery-banner card adapter: a list adapter of the banner's cards.
package com.norratra.ad.adapter

import androidx.recyclerview.widget.RecyclerView

abstract class GalleryBannerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>()
