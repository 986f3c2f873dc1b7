package dalsanex.ixrovik.social.share.ui

import dalsanex.ixrovik.social.databinding.ItemLyricVideoCardBinding

/* The lyric-video share screen calls the card's bound views by other names than its layout gives them. */

val ItemLyricVideoCardBinding.ivCover get() = coverImage

val ItemLyricVideoCardBinding.tvEntityName get() = bookName

val ItemLyricVideoCardBinding.tvVoiceName get() = chapterName

val ItemLyricVideoCardBinding.tvDisabledTip get() = disabledTip

val ItemLyricVideoCardBinding.layoutContent get() = contentLayout

val ItemLyricVideoCardBinding.viewDisabledMask get() = maskView
