package com.zaltatro.kuikly.pages.lanren.base

/**
 * Names of the pages' image assets by mode: a dark-mode variant carries "_dark" before the
 * extension ("nav_back.webp" -> "nav_back_dark.webp").
 */
object ImageAssetHelper {
    fun assetPath(name: String, isDarkMode: Boolean): String = if (isDarkMode) name.resource("_dark") else name
}

/** This asset name with [suffix] before its extension. */
fun String.resource(suffix: String): String {
    val dot = lastIndexOf('.')
    return if (dot < 0) this + suffix else substring(0, dot) + suffix + substring(dot)
}

/** This asset's name in the given mode. */
fun String.assetPath(isDarkMode: Boolean): String = ImageAssetHelper.assetPath(this, isDarkMode)

fun String.themedAsset(isDarkMode: Boolean): String = ImageAssetHelper.assetPath(this, isDarkMode)

@JvmName("themedAssetOf")
fun themedAsset(name: String, isDarkMode: Boolean): String = ImageAssetHelper.assetPath(name, isDarkMode)
