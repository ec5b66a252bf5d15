// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry):
// a shared image made from a bitmap, written once to a cache file when a file is asked for.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UMImage extends BaseMediaObject {
    private final Context context;
    private final Bitmap bitmap;
    private File file;

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context.getApplicationContext();
        this.bitmap = bitmap;
    }

    public File asFileImage() {
        if (file == null && bitmap != null && !bitmap.isRecycled()) {
            File dir = new File(context.getCacheDir(), "umeng_share");
            dir.mkdirs();
            File out = new File(dir, "image_" + System.identityHashCode(this) + ".png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                file = out;
            } catch (IOException e) {
                return null;
            }
        }
        return file;
    }

    // Only bitmap images are made here, so there is never a URL.
    public String asUrlImage() {
        return null;
    }
}
