package dalsanex.ixrovik.mediaplayer.tme.effect

import android.content.Context
import dalsanex.ixrovik.mediaplayer.utils.AppLogger
import paths.AnimPathConfig
import java.io.File
import java.util.zip.ZipInputStream

/**
 * The super-sound effects' resource pack: the app's assets may ship it as [ASSET_NAME]; the sound
 * SDK reads it unpacked in its resource folder.
 */
object SuperSoundEffectHelper {

    private const val ASSET_NAME = "super_sound_effect.zip"

    /** Whether the app ships the resource pack. */
    fun isEnabled(): Boolean = try {
        dalsanex.ixrovik.baseutil.utils.AppContextHolder.get().assets.list("")?.contains(ASSET_NAME) == true
    } catch (e: Exception) {
        false
    }

    /** Unpacks the resource pack into the SDK's resource folder; false when it fails. */
    fun unzipResources(context: Context): Boolean = try {
        val root = File(AnimPathConfig.audioEffectRootDir())
        ZipInputStream(context.assets.open(ASSET_NAME)).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val out = File(root, entry.name)
                if (entry.isDirectory) out.mkdirs() else {
                    out.parentFile?.mkdirs()
                    out.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
        true
    } catch (e: Exception) {
        AppLogger.log("LrLog_REF_Play_Trace", "[SuperSoundEffectHelper.unzipResources]:failed ${e.message}")
        false
    }
}
