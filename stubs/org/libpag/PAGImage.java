// Stand-in for the PAG animation player's image (org.libpag): a picture for an image layer, from
// the app's assets, a file or a bitmap; null when the source can't be read.
package org.libpag;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class PAGImage {
    private final Bitmap bitmap;

    private PAGImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static PAGImage FromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new PAGImage(bitmap);
    }

    public static PAGImage FromPath(String path) {
        return FromBitmap(BitmapFactory.decodeFile(path));
    }

    public static PAGImage FromAssets(AssetManager assets, String name) {
        try (InputStream in = assets.open(name)) {
            return FromBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            return null;
        }
    }

    public int width() {
        return bitmap.getWidth();
    }

    public int height() {
        return bitmap.getHeight();
    }
}
