package dalsanex.ixrovik.shortvideo2.databinding

/*
 * The short-video screen and its rows call some of their bound views by other names than their
 * layouts give them.
 */

/** The newbie guide over the stream (it holds the finger and the slide track). */
val FrgVideoBinding.layoutGuide get() = flGuideCenter

val FrgVideoBinding.layoutVipToast get() = viewVipToast

val ViewVipToastBinding.ivVipLevel get() = ivVipIcon

val ViewVipToastBinding.tvVipTip get() = tvVipToastText

val VhVideoBinding.viewLandscapeControl get() = viewTouchAreaLandscape

val VhVideoBinding.layoutLoading get() = viewLoading

val VhVideoBinding.layoutException get() = viewError
