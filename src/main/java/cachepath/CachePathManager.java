package cachepath;

import java.io.File;

import dalsanex.ixrovik.baseutil.utils.AppContextHolder;

/** Where the app caches downloaded media: a folder under the app's cache folder, made on first use. */
public final class CachePathManager {

    public static final CachePathManager INSTANCE = new CachePathManager();

    private CachePathManager() {
    }

    /** The media cache folder's path, ending in the path separator. */
    public String getCacheDirPath() {
        File dir = new File(AppContextHolder.getContext().getCacheDir(), "media");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
