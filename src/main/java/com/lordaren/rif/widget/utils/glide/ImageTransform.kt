package com.lordaren.rif.widget.utils.glide

/** The cover's fitting, Glide's centre crop, under the name the create page uses. */
typealias ImageTransform = com.bumptech.glide.load.resource.bitmap.CenterCrop
