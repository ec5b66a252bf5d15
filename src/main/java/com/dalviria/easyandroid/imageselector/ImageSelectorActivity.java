/*
 * A screen with no layout that launches the system picker, turns the picked uri into a file path
 * and hands it back to the caller of ImageSelector.Builder.start. When nothing usable is picked,
 * it finishes without setting a result, so the caller sees RESULT_CANCELED and getResults gives an
 * empty list.
 */
package com.dalviria.easyandroid.imageselector;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Opens the system's picture picker and returns the picked picture as a file path (a picture from
 * a content provider is copied into the cache first) under ImageSelector.SELECT_RESULT.
 */
public class ImageSelectorActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation, so a recreated screen does not open a second picker while
        // the first result is pending.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(intent, PICK);
            } catch (Exception e) {
                // If no picker app exists or the launch is refused, the screen ends with no
                // result.
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = resultCode == RESULT_OK && data != null && data.getData() != null ? toPath(data.getData()) : null;
        if (path != null) {
            ArrayList<String> results = new ArrayList<>();
            results.add(path);
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, results));
        }
        finish();
    }

    private String toPath(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(getCacheDir(), "image_selector");
        dir.mkdirs();
        // The name is the current time in milliseconds, so picks made at different times get
        // different files in the cache.
        File file = new File(dir, System.currentTimeMillis() + ".img");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
