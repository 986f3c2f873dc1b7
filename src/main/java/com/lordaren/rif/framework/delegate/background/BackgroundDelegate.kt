package com.lordaren.rif.framework.delegate.background

import android.graphics.drawable.Drawable
import android.os.Bundle
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.BaseDelegate
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.framework.viewmodel.background.BackgroundViewModel

/**
 * Shows the room's background on the room page: the local drawable or resource the view model
 * posts, or the picture at the url the anchor set.
 */
class BackgroundDelegate(fragment: LiveRoomFragment) : BaseDelegate(fragment) {

    private val vmBackground by ViewModelFactory.provideViewModel(BackgroundViewModel::class.java, this.fragment)

    // The only url load whose result may still be shown; null once a local background is posted.
    private var bgTarget: CustomTarget<Drawable>? = null

    override fun onCreate(args: Bundle?) {
        super.onCreate(args)
        vmBackground.onCreate()
    }

    override fun onViewCreated() {
        super.onViewCreated()
        vmBackground.onBgDrawableChanged.observe(viewLifecycleOwner) { bgTarget = null; contentView.background = it }
        vmBackground.onBgResIdChanged.observe(viewLifecycleOwner) { bgTarget = null; contentView.setBackgroundResource(it) }
        vmBackground.onBgUrlChanged.observe(viewLifecycleOwner) { url ->
            val target = object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    if (bgTarget !== this) return
                    contentView.background = resource
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            }
            bgTarget = target
            Glide.with(fragment).load(url).into(target)
        }
    }
}
