package pag

import com.tencent.kuikly.core.views.PAGViewAttr
import pagext.replaceImages

/** Swaps the image layer named by [image]'s first for the picture at its second. */
fun PAGViewAttr.replaceImage(image: Pair<String, String>): PAGViewAttr = replaceImages(image)
