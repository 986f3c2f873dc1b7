package pagext

import com.tencent.kuikly.core.views.PAGViewAttr

/** Replaces several layer images of a PAG animation at once: each pair is (layer name, image src). */
fun PAGViewAttr.replaceImages(vararg images: Pair<String, String>): PAGViewAttr = apply {
    images.forEach { replaceImage(it.first, it.second) }
}
