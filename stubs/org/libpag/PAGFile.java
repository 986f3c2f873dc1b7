// Stand-in for the PAG animation player's file (org.libpag), which no registry serves. The player
// is a renderer and is not rebuilt: a readable file loads as a composition with no layers or
// texts, no size and no duration; an unreadable one loads as null.
package org.libpag;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PAGFile {
    private final String path;
    private final List<PAGText> texts = new ArrayList<>();

    private PAGFile(String path) {
        this.path = path;
    }

    public static PAGFile Load(String path) {
        if (path == null || !new File(path).canRead()) {
            return null;
        }
        return new PAGFile(path);
    }

    /** A file among the app's assets; null when there is none of that name. */
    public static PAGFile Load(android.content.res.AssetManager assets, String name) {
        if (assets == null || name == null) {
            return null;
        }
        try (java.io.InputStream in = assets.open(name)) {
            return new PAGFile("assets://" + name);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    public String path() {
        return path;
    }

    public int width() {
        return 0;
    }

    public int height() {
        return 0;
    }

    /** In microseconds. */
    public long duration() {
        return 0;
    }

    public float frameRate() {
        return 0;
    }

    public int numTexts() {
        return texts.size();
    }

    public PAGText getTextData(int index) {
        return texts.get(index);
    }

    public void replaceText(int index, PAGText text) {
        texts.set(index, text);
    }

    public PAGLayer[] getLayersByName(String name) {
        return new PAGLayer[0];
    }
}
