package g2

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import java.io.File

/**
 * Where the app keeps its downloaded animations: folders under the app's files folder, created on
 * first use.
 */
object AnimPathConfig {

    @JvmField
    val instance = this

    private fun dir(name: String): String =
        File(AppContextHolder.get().filesDir, name).apply { mkdirs() }.absolutePath

    /** PAG animations preloaded for Hippy pages. */
    @JvmStatic
    fun getPagAnimPath(): String? = dir("anim/pag")

    /** VAP animations preloaded for Hippy pages, one folder each. */
    @JvmStatic
    fun getVapAnimPath(): String? = dir("anim/vap")

    /** PAG files that Hippy's PAG view shows: the preloaded ones, as its downloads go through the preloader. */
    @JvmStatic
    fun getPagDir(): String = dir("anim/pag")

    /** The SVIP animations, one folder per id. */
    fun getSvipAnimateDir(): String = dir("anim/svip")

    /** The player page's screenshot, handed to the share page. */
    @JvmStatic
    fun getScreenshotPath(): String = File(dir("capture"), "player_screenshot.jpg").absolutePath

    /** The player page's blurred background, handed to the share page. */
    @JvmStatic
    fun getBlurBackgroundPath(): String = File(dir("capture"), "player_blur_bg.jpg").absolutePath

    /** Where a page's share image is written before it is shared. */
    @JvmStatic
    fun getShareImagePath(): String = File(dir("capture"), "share_image.jpg").absolutePath

    /** The sound-effect SDK's resources. */
    fun audioEffectRootDir(): String = dir("audio_effect")

    /** Where the sound-effect SDK writes its sound dumps. */
    fun pcmDumpRootDir(): String = dir("audio_effect/pcm_dump")
}
