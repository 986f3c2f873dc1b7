package td

import android.content.Context
import java.io.File

/**
 * Downloaded page code: a page's code and assets kept under files/kuikly/<page>/ (code/, assets/).
 * The app's pages are built in, so without a download a page loads locally.
 */
class KuiklyCodeCache {

    class CachedCode(val codePath: String, val assetsPath: String?)

    private var root: File? = null

    /** The cached code of [pageName], or null when none was downloaded. */
    fun findCachedCode(pageName: String): CachedCode? {
        val dir = root?.let { File(it, pageName) } ?: return null
        val code = File(dir, "code")
        if (!code.isDirectory) return null
        val assets = File(dir, "assets")
        return CachedCode(code.absolutePath, assets.takeIf { it.isDirectory }?.absolutePath)
    }

    /** Notes where [context] keeps the cache; [done] hears whether code for [pageName] is there. */
    fun checkCodePath(context: Context, pageName: String, done: (Boolean) -> Unit) {
        root = File(context.filesDir, "kuikly")
        done(findCachedCode(pageName) != null)
    }

    /**
     * Looks for code of [pageName] to download; there is no code server, so [done] hears
     * (false, "", "", message) and the page loads locally.
     */
    fun fetchShiplyCode(
        context: Context,
        pageName: String,
        force: Boolean,
        progress: (Float) -> Unit,
        done: (Boolean, String, String, String) -> Unit,
    ) {
        checkCodePath(context, pageName) {}
        val cached = findCachedCode(pageName)
        if (cached != null) done(true, cached.codePath, cached.assetsPath ?: "", "")
        else done(false, "", "", "no code for $pageName")
    }

    fun findCachedInfo(pageName: String): CachedCode? = findCachedCode(pageName)

    fun preload(context: Context, pageName: String, done: (Boolean) -> Unit) = checkCodePath(context, pageName, done)

    fun fetchCode(
        context: Context,
        pageName: String,
        force: Boolean,
        progress: (Float) -> Unit,
        done: (Boolean, String, String, String) -> Unit,
    ) = fetchShiplyCode(context, pageName, force, progress, done)
}
