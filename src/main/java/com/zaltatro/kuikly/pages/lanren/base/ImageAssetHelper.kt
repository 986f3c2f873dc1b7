package com.zaltatro.kuikly.pages.lanren.base

/**
 * Names of the pages' image assets by mode: a dark-mode variant carries "_dark" before the
 * extension ("nav_back.webp" -> "nav_back_dark.webp").
 */
object ImageAssetHelper {
    fun assetPath(name: String, isDarkMode: Boolean): String = if (isDarkMode) name.resource("_dark") else name
    fun themedAsset(name: String, isDarkMode: Boolean): String = assetPath(name, isDarkMode)
    fun asset(name: String, isDarkMode: Boolean): String = assetPath(name, isDarkMode)
    fun themedAssetName(name: String, isDarkMode: Boolean): String = assetPath(name, isDarkMode)
    fun assetName(name: String, isDarkMode: Boolean): String = assetPath(name, isDarkMode)
    fun resolveAsset(name: String, isDarkMode: Boolean): String = assetPath(name, isDarkMode)
}

// The same asset choice under the names the user home page's views call it by.
fun withDarkSuffix(name: String, isDarkMode: Boolean): String = ImageAssetHelper.assetPath(name, isDarkMode)
fun String.darkModeAsset(isDarkMode: Boolean): String = ImageAssetHelper.assetPath(this, isDarkMode)
fun String.toThemedAsset(isDarkMode: Boolean): String = ImageAssetHelper.assetPath(this, isDarkMode)
fun String.resolveAsset(isDarkMode: Boolean): String = ImageAssetHelper.assetPath(this, isDarkMode)
fun String.themedAssetName(isDarkMode: Boolean): String = ImageAssetHelper.assetPath(this, isDarkMode)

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

/** The asset [name] for the page's theme (the history page's name for it). */
fun assetUri(name: String, isDarkMode: Boolean): String = ImageAssetHelper.assetPath(name, isDarkMode)
