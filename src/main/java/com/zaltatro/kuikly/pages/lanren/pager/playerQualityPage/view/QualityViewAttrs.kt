package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.view

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.reactive.handler.observable
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.QualityItem

/** What a download quality row shows: its name and description, who may use it, and whether it is the chosen one. */
class ResQualityItemViewAttr : ComposeAttr() {
    var name: String by observable("")
    var desc: String by observable("")
    var free: Boolean by observable(false)
    var vip: Boolean by observable(false)
    var svip: Boolean by observable(false)
    var selected: Boolean by observable(false)
    val isSelected: Boolean get() = selected
}

class ResQualityItemViewEvent : ComposeEvent()

/** What a play quality option shows: the quality, who may use it, whether it is chosen, and the report scene. */
class AudioQualityOptionComposeViewAttr : ComposeAttr() {
    @set:JvmName("assignQuality")
    var quality: QualityItem? by observable<QualityItem?>(null)
    @set:JvmName("assignSelected")
    var selected: Boolean by observable(false)
    val isSelected: Boolean get() = selected
    @set:JvmName("assignVip")
    var isVip: Boolean by observable(false)
    @set:JvmName("assignSVip")
    var isSVip: Boolean by observable(false)
    @set:JvmName("assignFree")
    var isFree: Boolean by observable(false)
    @set:JvmName("assignSoundQualityScene")
    var sound_quality_scene: String by observable("")

    fun setQuality(quality: QualityItem) { this.quality = quality }
    fun setSelected(selected: Boolean) { this.selected = selected }
    fun setVip(vip: Boolean) { isVip = vip }
    fun setSVip(svip: Boolean) { isSVip = svip }
    fun setFree(free: Boolean) { isFree = free }
    fun setSound_quality_scene(scene: String) { sound_quality_scene = scene }
}

/** A tap on the option: [onSelect] gets whether it was already chosen. */
class AudioQualityOptionComposeViewEvent : ComposeEvent() {
    var onSelect: ((Boolean) -> Unit)? = null

    @JvmName("assignOnSelect")
    fun setOnSelect(handler: (Boolean) -> Unit) { onSelect = handler }
}

fun ViewContainer<*, *>.ResQualityItemView(init: ResQualityItemView.() -> Unit) {
    addChild(ResQualityItemView(), init)
}

fun ViewContainer<*, *>.AudioQualityOption(init: AudioQualityOptionComposeView.() -> Unit) {
    addChild(AudioQualityOptionComposeView(), init)
}
