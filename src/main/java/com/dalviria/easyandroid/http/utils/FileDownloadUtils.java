package com.dalviria.easyandroid.http.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Writes a downloaded body to a file.
 */
public class FileDownloadUtils {

    /**
     * Saves the body of a successful response as dir/fileName and closes the response. The file
     * appears only once it is complete.
     */
    public static File saveFile(Context context, Response response, File dir, String fileName) throws IOException {
        try (Response r = response) {
            if (!r.isSuccessful()) {
                throw new IOException("HTTP " + r.code());
            }
            dir.mkdirs();
            File file = new File(dir, fileName);
            File temp = new File(dir, fileName + ".tmp");
            try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (!temp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            return file;
        }
    }
}
